package com.calbevo.activities.selectecggroup

import androidx.compose.runtime.MutableState
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

// Collects directly when no context is given, otherwise switches to the given context first
public suspend fun ConditionalFlowCollector(context: CoroutineContext, flow: Flow<Any?>, stateHolder: MutableState<Any?>) {
    // Only the exact EmptyCoroutineContext skips the switch; any other context goes through
    // withContext.
    if (context == EmptyCoroutineContext) {
        flow.collect(StateSinkC(stateHolder))
    } else {
        // Collection runs entirely in the supplied context, and errors from the flow propagate out
        // of withContext.
        withContext(context) {
            flow.collect(NestedStateSinkC(stateHolder))
        }
    }
}
