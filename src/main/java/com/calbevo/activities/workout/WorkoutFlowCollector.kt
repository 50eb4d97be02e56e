/*
 * Copies a flow into a Compose MutableState by collecting it with an anonymous collector, so each
 * emission replaces the state's current value.
 */
package com.calbevo.activities.workout

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WorkoutFlowCollector(
    private val flow: Flow<Any?>,
    private val state: MutableState<Any?>,
) {
    /**
     * Suspends until the flow completes or is cancelled.
     */
    suspend fun collectInto() {
        flow.collect(
            collector = object : FlowCollector<Any?> {
                override suspend fun emit(value: Any?) {
                    state.value = value
                }
            },
        )
    }
}
