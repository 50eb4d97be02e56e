package com.calbevo.covid19.main

import androidx.compose.runtime.b1
import kotlinx.coroutines.flow.FlowCollector

/**
 * Writes each emission, including null, straight into state; last wins.
 */
class NestedStateValueCollector(
    private val state: b1<Any?>,
) : FlowCollector<Any?> {
    /**
     * No filtering or mapping; whatever the flow emits is stored.
     */
    public override suspend fun emit(value: Any?) {
        state.value = value
    }
}
