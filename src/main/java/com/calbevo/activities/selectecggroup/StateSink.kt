/*
 * Flow collector that writes each emitted value into the wrapped Compose state, leaving only the
 * newest one.
 */
package com.calbevo.activities.selectecggroup

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

public class StateSink(private val state: MutableState<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        this.state.value = value
    }
}
