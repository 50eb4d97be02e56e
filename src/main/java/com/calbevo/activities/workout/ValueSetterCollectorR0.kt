/*
 * Flow collector that overwrites the Compose string state with each emitted value, so observers
 * recompose with the latest string.
 */
package com.calbevo.activities.workout

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class ValueSetterCollectorR0(
  private val state: MutableState<String>
) : FlowCollector<String> {
  override suspend fun emit(value: String): Unit {
    state.value = value
  }
}
