package com.calbevo.activities.selectecggroup

import androidx.compose.runtime.b1
import kotlinx.coroutines.flow.Flow

/**
 * Returns only when the flow completes; exceptions from the flow propagate to the caller.
 */
internal suspend fun FlowStateCollector(flow: Flow<Any?>, state: b1<Any?>) {
    flow.collect(NestedFlowStateSink(state))
}
