package com.calbevo.activities.workout

import androidx.compose.runtime.b1
import kotlinx.coroutines.t2.a

internal class WorkoutStateFlowCollectJob<T>(
    private val flow: a<T>,
    private val state: b1<T>
) {
    /**
     * A fresh setter per call; repeated calls all write the same state.
     */
    suspend fun collect() {
        flow.a(
            WorkoutStateValueSetterNested(state)
        )
    }
}
