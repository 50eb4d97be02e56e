package com.calbevo.activities.selectecggroup

import androidx.compose.runtime.b1
import kotlinx.coroutines.flow.FlowCollector

public class StateSink(private val state: b1<Any?>) : FlowCollector<Any?> {
    /**
     * Each emission replaces the state value, on the caller's own context.
     */
    override suspend fun emit(value: Any?) {
        this.state.setValue(value)
    }
}
