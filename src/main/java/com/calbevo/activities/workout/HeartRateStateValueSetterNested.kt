/*
 * Flow collector that writes each received Int into a Compose MutableState, replacing the previous
 * value.
 */
package com.calbevo.activities.workout

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class HeartRateStateValueSetterNested(private val state: MutableState<Int>) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        state.value = value
    }
}
