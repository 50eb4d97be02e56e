package com.calbevo.activities.workout

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow

// Copies every value the flow emits into the state.
internal class StateFlowCollectJob<T>(
    private val flow: Flow<T>,
    private val state: MutableState<T>
) {
    /**
     * Returns only once flow.collect returns; until then each value reaches state.
     */
    suspend fun collect() {
        flow.collect(StateValueSetter(state))
    }
}
