package com.calbevo.dashboard.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Values are written straight into state; an earlier value is overwritten, not queued.
 */
class NestedFlowStateSetter(val state: MutableState<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        state.value = value
    }
}
