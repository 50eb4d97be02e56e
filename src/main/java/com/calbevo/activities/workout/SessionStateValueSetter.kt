package com.calbevo.activities.workout

import androidx.compose.runtime.b1
import kotlinx.coroutines.t2.b_2

class SessionStateValueSetter<T>(
    private val valueSetter: b1<T>
) : b_2<T> {
    /**
     * Each value replaces the current one; nothing else is updated here.
     */
    override suspend fun a(value: T) {
        valueSetter.value = value
    }
}
