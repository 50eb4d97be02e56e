package com.calbevo.activities.workout

import androidx.compose.runtime.b1
import kotlinx.coroutines.t2.a

internal class PulseStateFlowCollectJob<T>(
    private val flow: a<T>,
    private val state: b1<T>
) {
    /**
     * Returns only once flow.a returns; until then each value reaches state.
     */
    suspend fun collect() {
        flow.a(
            PulseStateValueSetterNested(state)
        )
    }
}
