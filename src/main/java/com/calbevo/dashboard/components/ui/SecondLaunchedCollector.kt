package com.calbevo.dashboard.components.ui

import androidx.compose.runtime.b1
import kotlinx.coroutines.flow.Flow

internal suspend fun SecondLaunchedCollector(flow: Flow<Any?>, state: b1<Any?>) {
    // Returns only when the flow ends; cancelling the calling coroutine stops the collection.
    flow.collect(SecondLaunchedValueSetter(state))
}
