package com.calbevo.activities.workout

import androidx.compose.runtime.b1
import kotlinx.coroutines.t2.b_2

class DistanceStateValueSetter(
    private val state: b1<Float>
) : b_2<Float> {
    /**
     * Written unchanged, so a value smaller than the last still replaces it.
     */
    override suspend fun a(value: Float) {
        state.value = value
    }
}
