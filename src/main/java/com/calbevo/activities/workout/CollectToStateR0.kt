/*
 * Collects the string flow, writing each emitted value into the given Compose state until the flow
 * ends or the coroutine is cancelled.
 */
package com.calbevo.activities.workout

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow

internal suspend fun CollectToStateR0(savedFlow: Flow<String>, state: MutableState<String>): Unit {
  val collector = ValueSetterCollectorR0(state)
  savedFlow.collect(collector)
}
