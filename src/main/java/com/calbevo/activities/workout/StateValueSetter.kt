package com.calbevo.activities.workout

import androidx.compose.runtime.b1
import kotlinx.coroutines.t2.b_2

class StateValueSetter<T>(private val state: b1<T>) : b_2<T> {
    /**
     * Each value passed in replaces the state's value unchanged; none is skipped.
     */
    override suspend fun a(value: T) {
        state.value = value
    }
}
