package com.calbevo.dashboard.compose

import androidx.compose.runtime.b1
import kotlinx.coroutines.t2.b_2

class StateValueCollector(
    private val state: b1<Any?>
) : b_2<Any?> {
    /**
     * Each received value, null included, replaces the state's previous value.
     */
    override suspend fun a(value: Any?) {
        state.value = value
    }
}
