package com.calbevo.dashboard.components.ui

import androidx.compose.runtime.b1
import kotlinx.coroutines.flow.FlowCollector

class FifthLaunchedValueSetter(private val state: b1<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Writes each emission immediately, repeats and nulls included.
        state.setValue(value);
    }
}
