package com.calbevo.dashboard.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow

/**
 * Returns only when flow completes, and errors thrown by flow propagate out of this call.
 */
suspend fun collectSecondFlow(flow: Flow<Any?>, state: MutableState<Any?>) {
    flow.collect(SecondNestedFlowStateSetter(state))
}
