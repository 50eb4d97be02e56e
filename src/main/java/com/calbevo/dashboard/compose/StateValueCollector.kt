/*
 * Implements FlowCollector by writing each emitted value into the given produceState scope's
 * value, untyped.
 */
package com.calbevo.dashboard.compose

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.flow.FlowCollector

class StateValueCollector(
    private val state: ProduceStateScope<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        state.value = value
    }
}
