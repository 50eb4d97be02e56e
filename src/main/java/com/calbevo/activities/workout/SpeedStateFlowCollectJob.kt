package com.calbevo.activities.workout

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow

internal class SpeedStateFlowCollectJob(
    private val flow: Flow<Float>,
    private val state: MutableState<Float>
) {
    /**
     * Suspends inside flow.collect; state holds the latest Float passed to the setter.
     */
    suspend fun collect() {
        flow.collect(
            SpeedStateValueSetterNested(state)
        )
    }
}
