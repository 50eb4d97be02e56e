package com.calbevo.dashboard.components.ui

import androidx.compose.runtime.b1
import kotlinx.coroutines.flow.Flow

internal suspend fun FifthLaunchedCollector(flow: Flow<Any?>, state: b1<Any?>) {
    // Returns only after the flow completes or is cancelled; each call makes a new setter.
    flow.collect(FifthLaunchedValueSetter(state));
}
