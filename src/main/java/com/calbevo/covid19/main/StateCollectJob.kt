/*
 * Suspends while collecting the flow, passing each emission to the produce-state scope through
 * NestedStateValueCollector.
 */
package com.calbevo.covid19.main

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.flow.Flow

internal suspend fun StateCollectJob(flow: Flow<Any?>, state: ProduceStateScope<Any?>) {
    flow.collect(NestedStateValueCollector(state))
}
