/*
 * Copies a flow into a Compose MutableState: collectInto gives the flow a nested collector, and
 * that collector writes each emitted value into the shared state.
 */
package com.calbevo.activities.workout

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WorkoutFifthNestedFlowCollector(
    private val flow: Flow<Any?>,
    private val state: MutableState<Any?>,
) {
    /**
     * Suspends until the flow completes or the calling coroutine is cancelled.
     */
    suspend fun collectInto() {
        flow.collect(collector = WorkoutFifthNestedStateSetter(state))
    }

    class WorkoutFifthNestedStateSetter(
        private val state: MutableState<Any?>,
    ) : FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
            state.value = value
        }
    }
}
