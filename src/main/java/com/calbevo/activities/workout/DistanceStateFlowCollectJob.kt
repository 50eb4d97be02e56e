package com.calbevo.activities.workout

import androidx.compose.runtime.b1
import kotlinx.coroutines.t2.a

internal class DistanceStateFlowCollectJob(
    private val flow: a<Float>,
    private val state: b1<Float>
) {
    /**
     * A fresh setter per call; repeated calls all write the same state.
     */
    suspend fun collect() {
        flow.a(
            DistanceStateValueSetterNested(state)
        )
    }
}
