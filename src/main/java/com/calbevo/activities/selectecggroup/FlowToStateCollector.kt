/*
 * Suspends until the flow completes, copying each emitted value into the given Compose state.
 */
package com.calbevo.activities.selectecggroup

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow

internal suspend fun FlowToStateCollector(flow: Flow<Any?>, state: MutableState<Any?>) {
    flow.collect(NestedValueCollector(state))
}
