package com.calbevo.activities.selectecggroup

import androidx.compose.runtime.MutableState
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

// Collects directly when no context is given, otherwise switches to the given context first
public suspend fun ConditionalStateCollector(context: CoroutineContext, flow: Flow<Any?>, stateHolder: MutableState<Any?>) {
    // Comparing against EmptyCoroutineContext avoids a withContext switch when there is nothing to
    // change.
    if (context == EmptyCoroutineContext) {
        flow.collect(StateSink(stateHolder))
    } else {
        // withContext suspends until collection ends, so the caller resumes only after the flow
        // completes.
        withContext(context) {
            flow.collect(NestedStateSink(stateHolder))
        }
    }
}
