/*
 * Copies each list a flow emits into a Compose state, replacing the previous list so readers of
 * that state see the latest one.
 */
package com.calbevo.covid19.examination.cannula

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class ChartStateCollector(private val state: MutableState<ArrayList<Float>>) :
    FlowCollector<ArrayList<Float>> {
    override suspend fun emit(value: ArrayList<Float>) {
        state.value = value
    }

}
