/*
 * A shared no-argument action that does nothing when invoked.
 */
package com.calbevo.covid19.main

object EmptyAction : Function0<Unit> {
    override fun invoke() {
        // do nothing
    }
}
