/*
 * Copies every Float the flow emits into a Compose state; collect suspends until the flow
 * completes.
 */
package com.calbevo.activities.workout

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow

internal class DistanceStateFlowCollectJob(
    private val flow: Flow<Float>,
    private val state: MutableState<Float>
) {
    suspend fun collect() {
        flow.collect(
            DistanceStateValueSetterNested(state)
        )
    }
}
