package com.calbevo.activities.workout

import androidx.compose.runtime.b1
import kotlinx.coroutines.t2.b_2

class DistanceStateValueSetterNested(private val state: b1<Float>) : b_2<Float> {
    /**
     * Each Float replaces the last; NaN or negative values are not rejected.
     */
    override suspend fun a(value: Float) {
        state.value = value
    }
}
