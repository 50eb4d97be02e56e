/*
 * Flow collector that overwrites the Compose event-item state with each emitted value, including
 * null, so observers recompose with the latest item.
 */
package com.calbevo.activities.workout

import androidx.compose.runtime.MutableState
import com.calbevo.models.EventItem
import kotlinx.coroutines.flow.FlowCollector

internal class ValueSetterCollectorW0(
  private val state: MutableState<EventItem?>
) : FlowCollector<EventItem?> {
  override suspend fun emit(value: EventItem?): Unit {
    state.value = value
  }
}
