/*
 * Typed collector used by collectFlow; each emitted value replaces the state's current value.
 */
package com.calbevo.dashboard.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class NestedFlowStateSetter<T>(val state: MutableState<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        state.value = value
    }
}
