package com.calbevo.dashboard.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Values are not queued: every emit overwrites whatever state held before.
 */
class FourthNestedFlowStateSetter(val state: MutableState<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        state.value = value
    }
}
