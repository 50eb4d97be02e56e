/*
 * Flow collector that stores every emitted value, null included, in the given Compose
 * MutableState.
 */
package com.calbevo.activities.workout

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class StateCollectorA0B(
    val state: MutableState<Any?>,
): FlowCollector<Any?> {

    override suspend fun emit(value: Any?){
        state.value = value
    }
}
