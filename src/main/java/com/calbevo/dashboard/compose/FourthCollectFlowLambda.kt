package com.calbevo.dashboard.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow

/**
 * Does not return until flow completes, and an error thrown by flow propagates to the caller.
 */
suspend fun collectFourthFlow(flow: Flow<Any?>, state: MutableState<Any?>) {
    flow.collect(FourthNestedFlowStateSetter(state))
}
