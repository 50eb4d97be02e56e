package com.calbevo.activities.workout

import androidx.compose.runtime.b1
import kotlinx.coroutines.t2.b_2

class SpeedStateValueSetter(
    private val state: b1<Float>
) : b_2<Float> {
    /**
     * Any Float, including NaN or negative, is written without a check.
     */
    override suspend fun a(value: Float) {
        state.value = value
    }
}
