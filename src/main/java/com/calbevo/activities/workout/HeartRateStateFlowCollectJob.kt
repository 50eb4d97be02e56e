package com.calbevo.activities.workout

import androidx.compose.runtime.b1
import kotlinx.coroutines.t2.a

internal class HeartRateStateFlowCollectJob(
    private val flow: a<Int>,
    private val state: b1<Int>
) {
    /**
     * Returns only once flow.a returns; until then each Int reaches state.
     */
    suspend fun collect() {
        flow.a(
            HeartRateStateValueSetterNested(state)
        )
    }
}
