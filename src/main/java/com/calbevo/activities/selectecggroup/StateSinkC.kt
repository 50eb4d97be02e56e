package com.calbevo.activities.selectecggroup

import androidx.compose.runtime.b1
import kotlinx.coroutines.flow.FlowCollector

public class StateSinkC(private val state: b1<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // This sink serves the direct path; null emissions are stored as they are.
        this.state.setValue(value)
    }
}
