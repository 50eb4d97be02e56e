package com.calbevo.activities.workout

import androidx.compose.runtime.b1
import kotlinx.coroutines.t2.a

internal class SpeedStateFlowCollectJob(
    private val flow: a<Float>,
    private val state: b1<Float>
) {
    /**
     * Suspends inside flow.a; state holds the latest Float passed to the setter.
     */
    suspend fun collect() {
        flow.a(
            SpeedStateValueSetterNested(state)
        )
    }
}
