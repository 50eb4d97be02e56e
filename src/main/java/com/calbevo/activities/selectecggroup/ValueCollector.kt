/*
 * Flow collector that copies every emitted value into the wrapped Compose state, so it always
 * holds the newest.
 */
package com.calbevo.activities.selectecggroup

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

public class ValueCollector(private val state: MutableState<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        this.state.value = value
    }
}
