package com.calbevo.activities.workout

import androidx.compose.runtime.b1
import kotlinx.coroutines.t2.b_2

class SpeedStateValueSetterNested(private val state: b1<Float>) : b_2<Float> {
    /**
     * Overwrites state with each Float; no rounding or conversion happens here.
     */
    override suspend fun a(value: Float) {
        state.value = value
    }
}
