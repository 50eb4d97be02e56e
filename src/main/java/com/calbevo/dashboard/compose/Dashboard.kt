/*
 * Lays out one day page from a ComponentListState and the view models of the individual cards.
 * Four flows of componentManager, the component list and three visibility flags, become Compose
 * State through produceState, each seeded with its flow's current value and keyed on
 * componentManager, so passing a new manager restarts collection. These State objects and a local
 * measuring flag go unread to SummaryContent, which builds the cards inside one vertically
 * scrolling column.
 */
package com.calbevo.dashboard.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.calbevo.dashboard.calories.CaloriesViewModel
import com.calbevo.dashboard.component_list.ComponentListState
import com.calbevo.dashboard.heartrate.HeartRateViewModel
import com.calbevo.dashboard.measurements.MeasurementsPresenter
import com.calbevo.dashboard.workout.training.TrainingViewModel

/**
 * One day page: the workout cards, then the summary components in the order and visibility that
 * componentManager holds (see SummaryContent).
 */
@Composable
fun Dashboard(
    componentManager: ComponentListState,
    stats: MeasurementsPresenter,
    calories: CaloriesViewModel,
    hr: HeartRateViewModel,
    trainings: TrainingViewModel
) {
    // The composition's Context is only passed through to SummaryContent.
    val context = LocalContext.current
    val components = produceState(componentManager.components.value, componentManager) {
        collectFlow(componentManager.components, this)
    }
    val measurementsVisible = produceState(componentManager.measurementsVisible.value, componentManager) {
        collectSecondFlow(componentManager.measurementsVisible, this)
    }
    val caloriesVisible = produceState(componentManager.caloriesVisible.value, componentManager) {
        collectThirdFlow(componentManager.caloriesVisible, this)
    }
    val heartZoneVisible = produceState(componentManager.heartZoneVisible.value, componentManager) {
        collectFourthFlow(componentManager.heartZoneVisible, this)
    }
    // remember keeps this flag across recompositions, but it starts again as false whenever
    // Dashboard re-enters composition.
    val measuringState = remember { mutableStateOf(false) }

    // rememberScrollState keeps the scroll position across recompositions of the page.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        SummaryContent(
            trainings,
            components,
            context,
            measurementsVisible,
            stats,
            measuringState,
            caloriesVisible,
            calories,
            heartZoneVisible,
            hr
        )
    }
}
