/*
 * Assigns each emitted flow value to the wrapped produceState scope, replacing whatever value it
 * held before.
 */
package com.calbevo.covid19.main

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.flow.FlowCollector

class FourthStateValueCollector(
    private val state: ProduceStateScope<Any?>,
) : FlowCollector<Any?> {
    public override suspend fun emit(value: Any?) {
        state.value = value
    }

}
