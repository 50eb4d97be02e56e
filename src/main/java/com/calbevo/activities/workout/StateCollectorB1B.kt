/*
 * Flow collector that copies each emitted value, null included, into the given Compose
 * MutableState.
 */
package com.calbevo.activities.workout

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class StateCollectorB1B(
    val state: MutableState<Any?>,
): FlowCollector<Any?> {

    override suspend fun emit(value: Any?){
        state.value = value
    }
}
