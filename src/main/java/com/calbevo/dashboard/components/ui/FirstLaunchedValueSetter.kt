/*
 * Flow collector that writes each emitted value, null included, into state.value, so the latest
 * emission wins.
 */
package com.calbevo.dashboard.components.ui

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.flow.FlowCollector

class FirstLaunchedValueSetter(private val state: ProduceStateScope<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        state.value = value
    }
}
