/*
 * Suspends while collecting the flow, copying every emitted value into the given state.
 */
package com.calbevo.dashboard.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow

suspend fun <T> collectSecondFlow(flow: Flow<T>, state: MutableState<T>) {
    flow.collect(SecondNestedFlowStateSetter(state))
}
