package com.calbevo.activities.selectecggroup

import androidx.compose.runtime.b1
import kotlinx.coroutines.flow.FlowCollector

public class NestedFlowStateSink(private val state: b1<Any?>) : FlowCollector<Any?> {
    /**
     * The last emission wins; earlier values are overwritten, not queued.
     */
    override suspend fun emit(value: Any?) {
        this.state.setValue(value)
    }
}
