package com.calbevo.dashboard.compose

import androidx.compose.runtime.b1
import kotlinx.coroutines.t2.a
import kotlinx.coroutines.t2.b_2

// Copies every value emitted by the flow into the state.
internal class FlowStateCollectorJob(
	private val flow: a<Any?>, private val state: b1<Any?>
) {
	suspend fun collect() {
		flow.a(object : b_2<Any?> {
			override suspend fun a(value: Any?) {
				// Null values are stored like any other; earlier values are overwritten, not
				// queued.
				state.value = value
			}
		})
	}
}
