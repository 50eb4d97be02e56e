package com.calbevo.activities.workout

import androidx.compose.runtime.b1
import kotlinx.coroutines.t2.b_2

class HeartRateStateValueSetterNested(private val state: b1<Int>) : b_2<Int> {
    /**
     * Every Int given overwrites the state; earlier values are not kept.
     */
    override suspend fun a(value: Int) {
        state.value = value
    }
}
