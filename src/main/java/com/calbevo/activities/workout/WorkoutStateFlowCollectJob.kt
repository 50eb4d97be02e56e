/*
 * Copies every value the flow emits into a Compose state; collect suspends until the flow
 * completes.
 */
package com.calbevo.activities.workout

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow

internal class WorkoutStateFlowCollectJob<T>(
    private val flow: Flow<T>,
    private val state: MutableState<T>
) {
    suspend fun collect() {
        flow.collect(
            WorkoutStateValueSetterNested(state)
        )
    }
}
