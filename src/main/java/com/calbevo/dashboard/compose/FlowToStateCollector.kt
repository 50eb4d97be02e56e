package com.calbevo.dashboard.compose

import androidx.compose.runtime.b1
import kotlinx.coroutines.t2.a
import kotlinx.coroutines.t2.b_2

// Copies every value emitted by the flow into the state.
internal class FlowToStateCollector(
	private val flow: a<Any?>,
	private val state: b1<Any?>
) {
	/**
	 * Each value overwrites the previous one, so only the latest, null included, is kept.
	 */
	suspend fun collect() {
		flow.a(object : b_2<Any?> {
			override suspend fun a(value: Any?) {
				state.value = value
			}
		})
	}
}
