/*
 * Flow collector that writes each received Float into a Compose MutableState, replacing the
 * previous value.
 */
package com.calbevo.activities.workout

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class SpeedStateValueSetterNested(private val state: MutableState<Float>) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        state.value = value
    }
}
