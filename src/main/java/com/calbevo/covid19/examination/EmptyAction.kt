/*
 * A no-argument action whose invocation returns Unit with no effect.
 */
package com.calbevo.covid19.examination

internal object EmptyAction : Function0<Unit> {
    override fun invoke() {
        doNothing()
    }

    private fun doNothing() {}
}
