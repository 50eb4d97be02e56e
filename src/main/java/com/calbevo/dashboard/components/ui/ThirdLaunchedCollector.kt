/*
 * Suspends while collecting the flow until it ends or is cancelled, writing each value into state.
 */
package com.calbevo.dashboard.components.ui

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.flow.Flow

internal suspend fun ThirdLaunchedCollector(flow: Flow<Any?>, state: ProduceStateScope<Any?>) {
    flow.collect(ThirdLaunchedValueSetter(state))
}
