/*
 * Boolean callback that ignores its argument and does nothing.
 */
package com.calbevo.activities.workout

internal object WorkoutNoOpBooleanHandler : (Boolean) -> Unit {
    override operator fun invoke(value: Boolean) = Unit
}
