/*
 * Suspends until the flow completes, storing each emitted value into the given Compose state.
 */
package com.calbevo.activities.selectecggroup

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow

internal suspend fun FlowStateCollector(flow: Flow<Any?>, state: MutableState<Any?>) {
    flow.collect(NestedFlowStateSink(state))
}
