package com.calbevo.dashboard.components.ui

import androidx.compose.runtime.b1
import kotlinx.coroutines.flow.Flow

internal suspend fun ThirdLaunchedCollector(flow: Flow<Any?>, state: b1<Any?>) {
    // Never returns for an endless flow; stops only on completion or cancellation.
    flow.collect(ThirdLaunchedValueSetter(state))
}
