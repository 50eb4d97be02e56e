/*
 * Shared () -> Unit callback that does nothing when invoked.
 */
package com.calbevo.activities.workout

object NoOpAction : () -> Unit {
    override fun invoke() { noOp() }
    private fun noOp() {}
}
