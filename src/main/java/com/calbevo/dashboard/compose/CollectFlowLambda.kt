package com.calbevo.dashboard.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow

/**
 * Suspends until flow completes, and an exception thrown by flow reaches the caller.
 */
suspend fun collectFlow(flow: Flow<Any?>, state: MutableState<Any?>) {
    flow.collect(NestedFlowStateSetter(state))
}
