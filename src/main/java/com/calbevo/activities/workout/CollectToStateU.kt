/*
 * Collects the boolean flow, writing each emitted value into the given Compose state until the
 * flow ends or the coroutine is cancelled.
 */
package com.calbevo.activities.workout

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow

internal suspend fun CollectToStateU(savedFlow: Flow<Boolean>, state: MutableState<Boolean>):
    Unit {
  val collector = ValueSetterCollectorU(state)
  savedFlow.collect(collector)
}
