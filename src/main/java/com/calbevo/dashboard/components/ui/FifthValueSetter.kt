/*
 * Copies every value the flow emits, null included, into state.value, replacing the previous one.
 */
package com.calbevo.dashboard.components.ui

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.flow.FlowCollector

class FifthValueSetter(private val state: ProduceStateScope<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        state.value = value
    }
}
