/*
 * Flow collector that overwrites the Compose boolean state with each emitted value, so observers
 * recompose with the latest flag.
 */
package com.calbevo.activities.workout

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class ValueSetterCollectorU(
  private val state: MutableState<Boolean>
) : FlowCollector<Boolean> {
  override suspend fun emit(value: Boolean): Unit {
    state.value = value
  }
}
