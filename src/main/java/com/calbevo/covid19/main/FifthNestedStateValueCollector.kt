/*
 * Stores each value the collected flow emits as the produceState scope's value, so the last
 * emission wins.
 */
package com.calbevo.covid19.main

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.flow.FlowCollector

class FifthNestedStateValueCollector(
    private val state: ProduceStateScope<Any?>,
) : FlowCollector<Any?> {
    public override suspend fun emit(value: Any?) {
        state.value = value
    }

}
