/*
 * Flow collector that overwrites the wrapped Compose state with each emitted value, so only the
 * latest remains.
 */
package com.calbevo.activities.selectecggroup

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

public class FlowStateSink(private val state: MutableState<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        this.state.value = value
    }
}
