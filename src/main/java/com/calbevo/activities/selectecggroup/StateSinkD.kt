package com.calbevo.activities.selectecggroup

import androidx.compose.runtime.b1
import kotlinx.coroutines.flow.FlowCollector

public class StateSinkD(private val state: b1<Any?>) : FlowCollector<Any?> {
    /**
     * Each emission overwrites the state; only the latest value remains visible.
     */
    override suspend fun emit(value: Any?) {
        this.state.setValue(value)
    }
}
