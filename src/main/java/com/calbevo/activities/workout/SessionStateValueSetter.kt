/*
 * Flow collector that writes each received value into a Compose MutableState, replacing the
 * previous value.
 */
package com.calbevo.activities.workout

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class SessionStateValueSetter<T>(
    private val valueSetter: MutableState<T>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        valueSetter.value = value
    }
}
