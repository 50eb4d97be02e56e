package com.calbevo.activities.workout

import androidx.compose.runtime.b1
import kotlinx.coroutines.t2.b_2

class WorkoutStateValueSetter<T>(
    private val state: b1<T>
) : b_2<T> {
    /**
     * Replaces the state's value with each value given, unchanged and unfiltered.
     */
    override suspend fun a(value: T) {
        state.value = value
    }
}
