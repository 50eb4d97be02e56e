/*
 * Untyped collector that overwrites the given Compose state with every value the flow emits, in
 * order.
 */
package com.calbevo.dashboard.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class FifthNestedFlowStateSetter(val state: MutableState<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        state.value = value
    }
}
