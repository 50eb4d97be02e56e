package com.calbevo.activities.selectecggroup

import androidx.compose.runtime.b1
import kotlinx.coroutines.flow.FlowCollector

public class NestedStateSinkD(private val state: b1<Any?>) : FlowCollector<Any?> {
    /**
     * Null is a valid emission and replaces any previous state value.
     */
    override suspend fun emit(value: Any?) {
        this.state.setValue(value)
    }
}
