package com.calbevo.dashboard.compose

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Copies every value emitted by the flow into the state.
internal class FlowStateCollectorJob<T>(
	private val flow: Flow<T>, private val state: ProduceStateScope<T>
) {
	suspend fun collect() {
		flow.collect(object : FlowCollector<T> {
			override suspend fun emit(value: T) {
				// Null values are stored like any other; earlier values are overwritten, not
				// queued.
				state.value = value
			}
		})
	}
}
