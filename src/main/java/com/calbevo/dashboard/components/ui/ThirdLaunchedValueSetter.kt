package com.calbevo.dashboard.components.ui

import androidx.compose.runtime.b1
import kotlinx.coroutines.flow.FlowCollector

class ThirdLaunchedValueSetter(private val state: b1<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The value passes through unchanged; repeated emissions are all written.
        state.setValue(value)
    }
}
