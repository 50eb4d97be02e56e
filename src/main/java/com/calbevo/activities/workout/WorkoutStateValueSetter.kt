/*
 * Flow collector that writes each received value into a Compose MutableState, replacing the
 * previous value.
 */
package com.calbevo.activities.workout

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class WorkoutStateValueSetter<T>(
    private val state: MutableState<T>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        state.value = value
    }
}
