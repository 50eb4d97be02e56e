/*
 * Flow collector that sets the wrapped Compose state to each emitted value, so readers recompose
 * on change.
 */
package com.calbevo.activities.selectecggroup

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

public class NestedStateSinkC(private val state: MutableState<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        this.state.value = value
    }
}
