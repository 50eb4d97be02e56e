package com.calbevo.dashboard.components.ui

import androidx.compose.runtime.b1
import kotlinx.coroutines.flow.FlowCollector

class SecondLaunchedValueSetter(private val state: b1<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Each emission overwrites state immediately, including null values allowed by Any?.
        state.setValue(value)
    }
}
