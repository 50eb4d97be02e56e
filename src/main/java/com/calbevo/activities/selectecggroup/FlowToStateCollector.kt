package com.calbevo.activities.selectecggroup

import androidx.compose.runtime.b1
import kotlinx.coroutines.flow.Flow

/**
 * Suspends until the flow completes or fails; the state keeps the last emitted value.
 */
internal suspend fun FlowToStateCollector(flow: Flow<Any?>, state: b1<Any?>) {
    flow.collect(NestedValueCollector(state))
}
