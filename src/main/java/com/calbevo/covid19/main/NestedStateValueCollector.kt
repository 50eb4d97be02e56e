/*
 * Copies every value the collected flow emits into the produceState scope, so the latest emission
 * wins.
 */
package com.calbevo.covid19.main

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.flow.FlowCollector

class NestedStateValueCollector(
    private val state: ProduceStateScope<Any?>,
) : FlowCollector<Any?> {
    public override suspend fun emit(value: Any?) {
        state.value = value
    }
}
