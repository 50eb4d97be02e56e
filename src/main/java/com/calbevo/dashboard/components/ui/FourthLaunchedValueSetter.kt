package com.calbevo.dashboard.components.ui

import androidx.compose.runtime.b1
import kotlinx.coroutines.flow.FlowCollector

class FourthLaunchedValueSetter(private val state: b1<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Every value is written unchanged, with no filtering of duplicates.
        state.setValue(value);
    }
}
