package com.calbevo.activities.workout

import androidx.compose.runtime.b1
import kotlinx.coroutines.t2.b_2

class HeartRateStateValueSetter(
    private val state: b1<Int>
) : b_2<Int> {
    /**
     * Any Int, including zero or negative, is written without a check.
     */
    override suspend fun a(value: Int) {
        state.value = value
    }
}
