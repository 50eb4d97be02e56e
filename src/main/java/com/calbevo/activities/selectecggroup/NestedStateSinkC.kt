package com.calbevo.activities.selectecggroup

import androidx.compose.runtime.b1
import kotlinx.coroutines.flow.FlowCollector

public class NestedStateSinkC(private val state: b1<Any?>) : FlowCollector<Any?> {
    /**
     * Called within the supplied context, so state writes happen there.
     */
    override suspend fun emit(value: Any?) {
        this.state.setValue(value)
    }
}
