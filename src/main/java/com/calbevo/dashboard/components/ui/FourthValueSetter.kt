package com.calbevo.dashboard.components.ui

import androidx.compose.runtime.b1
import kotlinx.coroutines.flow.FlowCollector

class FourthValueSetter(private val state: b1<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Each emission replaces the state's value directly, null included.
        state.setValue(value);
    }
}
