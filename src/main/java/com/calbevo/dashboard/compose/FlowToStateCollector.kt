package com.calbevo.dashboard.compose

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Copies every value emitted by the flow into the state.
internal class FlowToStateCollector<T>(
	private val flow: Flow<T>,
	private val state: ProduceStateScope<T>
) {
	/**
	 * Each value overwrites the previous one, so only the latest, null included, is kept.
	 */
	suspend fun collect() {
		flow.collect(object : FlowCollector<T> {
			override suspend fun emit(value: T) {
				state.value = value
			}
		})
	}
}
