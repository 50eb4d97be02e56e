/*
 * Flow collector that writes each emitted value into the wrapped Compose state, so the latest
 * emission wins.
 */
package com.calbevo.covid19.examination

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class StateSetterCollectorXB<T>(private val state: MutableState<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        state.value = value
    }
}
