package com.calbevo.activities.selectecggroup

import androidx.compose.runtime.b1
import kotlinx.coroutines.flow.FlowCollector

public class ValueCollector(private val state: b1<Any?>) : FlowCollector<Any?> {
    /**
     * Every emitted value, including null, overwrites the state; nothing is filtered or merged.
     */
    override suspend fun emit(value: Any?) {
        this.state.setValue(value)
    }
}
