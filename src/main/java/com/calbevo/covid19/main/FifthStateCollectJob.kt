/*
 * Suspends while collecting the flow, handing each emission to the produce-state scope through
 * FifthNestedStateValueCollector.
 */
package com.calbevo.covid19.main

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.flow.Flow

internal suspend fun FifthStateCollectJob(flow: Flow<Any?>, state: ProduceStateScope<Any?>) {
    flow.collect(FifthNestedStateValueCollector(state))
}
