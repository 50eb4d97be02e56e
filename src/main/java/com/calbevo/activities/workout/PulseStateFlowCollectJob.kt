package com.calbevo.activities.workout

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow

internal class PulseStateFlowCollectJob<T>(
    private val flow: Flow<T>,
    private val state: MutableState<T>
) {
    /**
     * Returns only once flow.collect returns; until then each value reaches state.
     */
    suspend fun collect() {
        flow.collect(
            PulseStateValueSetterNested(state)
        )
    }
}
