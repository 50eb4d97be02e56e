package com.calbevo.activities.selectecggroup

import androidx.compose.runtime.b1
import kotlinx.coroutines.flow.FlowCollector

public class NestedStateSink(private val state: b1<Any?>) : FlowCollector<Any?> {
    /**
     * Runs inside withContext, so setValue happens on the supplied context.
     */
    override suspend fun emit(value: Any?) {
        this.state.setValue(value)
    }
}
