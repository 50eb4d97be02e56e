/*
 * Suspends until the flow completes or is cancelled, writing each emitted value into the state
 * through StateSetterCollectorUB.
 */
package com.calbevo.covid19.examination

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow

@OptIn(InternalCoroutinesApi::class)
internal suspend fun <T> StateCollectLambdaU(flow: Flow<T>, state: MutableState<T>) {
    flow.collect(StateSetterCollectorUB(state))
}
