/*
 * Empty callback that accepts a call and does nothing, serving as a placeholder listener.
 */
package com.calbevo.activities.workout

object NoOpCallback : () -> Unit {

    override fun invoke() {
    }
}
