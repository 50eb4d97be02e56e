/*
 * Collects the nullable event-item flow into the given Compose state, so an emitted null clears
 * it, until the flow ends or is cancelled.
 */
package com.calbevo.activities.workout

import androidx.compose.runtime.MutableState
import com.calbevo.models.EventItem
import kotlinx.coroutines.flow.Flow

internal suspend fun CollectToStateW0(savedFlow: Flow<EventItem?>, state: MutableState<EventItem?>):
    Unit {
  val collector = ValueSetterCollectorW0(state)
  savedFlow.collect(collector)
}
