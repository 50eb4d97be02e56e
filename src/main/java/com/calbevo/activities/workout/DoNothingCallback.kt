/*
 * Empty callback that ignores its call, used as a no-op dialog listener.
 */
package com.calbevo.activities.workout

object DoNothingCallback : () -> Unit {

    override fun invoke() {
    }
}
