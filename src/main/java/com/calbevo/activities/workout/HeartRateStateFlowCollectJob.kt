package com.calbevo.activities.workout

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow

internal class HeartRateStateFlowCollectJob(
    private val flow: Flow<Int>,
    private val state: MutableState<Int>
) {
    /**
     * Returns only once flow.collect returns; until then each Int reaches state.
     */
    suspend fun collect() {
        flow.collect(
            HeartRateStateValueSetterNested(state)
        )
    }
}
