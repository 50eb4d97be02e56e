package com.calbevo.activities.workout

import androidx.compose.runtime.b1
import kotlinx.coroutines.t2.b_2

class PulseStateValueSetterNested<T>(private val state: b1<T>) : b_2<T> {
    /**
     * No equality check here; every value given is assigned, even a repeat.
     */
    override suspend fun a(value: T) {
        state.value = value
    }
}
