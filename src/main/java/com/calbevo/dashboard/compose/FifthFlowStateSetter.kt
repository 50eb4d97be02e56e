/*
 * Collects values of any type and stores each emitted value directly into the given Compose state.
 */
package com.calbevo.dashboard.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class FifthFlowStateSetter(val state: MutableState<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        state.value = value
    }
}
