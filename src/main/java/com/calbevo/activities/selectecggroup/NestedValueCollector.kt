package com.calbevo.activities.selectecggroup

import androidx.compose.runtime.b1
import kotlinx.coroutines.flow.FlowCollector

public class NestedValueCollector(private val state: b1<Any?>) : FlowCollector<Any?> {
    /**
     * Each emission, null included, replaces the state value, exactly as in ValueCollector.
     */
    override suspend fun emit(value: Any?) {
        this.state.setValue(value)
    }
}
