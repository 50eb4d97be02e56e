/*
 * Draws the dashboard summary section into a caller's ColumnScope, so its children stack in that
 * column. Every input is hoisted: the component list and the three visibility flags arrive as
 * State and are read during composition, so a change to any of them recomposes this function. The
 * view models and presenter are only handed on to the child composables. The caller owns
 * measuringState, and the measurements component writes to it through a remembered callback.
 */
package com.calbevo.dashboard.compose

import android.content.Context

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat

import com.calbevo.dashboard.component_list.ComponentListState
import com.calbevo.dashboard.component_list.ComponentStatus
import com.calbevo.dashboard.component_list.EditComponentsActivity
import com.calbevo.dashboard.calories.CaloriesScreen
import com.calbevo.dashboard.calories.CaloriesViewModel
import com.calbevo.dashboard.heartrate.HeartRateViewModel
import com.calbevo.dashboard.heartrate.HRZonesComponent
import com.calbevo.dashboard.compose.components.measurements.MeasurementsComponent
import com.calbevo.dashboard.measurements.MeasurementsPresenter
import com.calbevo.dashboard.workout.training.TrainingViewModel
import com.calbevo.dashboard.workout.training.WorkoutComponents
import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.typography

import java.util.ArrayList

/**
 * Column content of the dashboard: the workout list, a "Summary" header with a button
 * that opens the component editor, and then every listed component whose visibility flag is set.
 */
@Suppress("LongParameterList")
@Composable
internal fun ColumnScope.SummaryContent(
	trainingViewModel: TrainingViewModel,
	components: State<ArrayList<ComponentStatus>>,
	context: Context,
	measurementsVisible: State<Boolean>,
	measurementsPresenter: MeasurementsPresenter,
	measuringState: MutableState<Boolean>,
	caloriesVisible: State<Boolean>,
	caloriesViewModel: CaloriesViewModel,
	heartZoneVisible: State<Boolean>,
	heartRateViewModel: HeartRateViewModel,
) {
	Spacer(Modifier.height(8.dp))
	WorkoutComponents(trainingViewModel)
	Row(verticalAlignment = Alignment.CenterVertically) {
		// The weight of 1 with fill set makes the title take all the width left after the icon and
		// spacer, which pushes the icon to the row's right end.
		Text(
			"Summary",
			modifier = Modifier.weight(1f, true).padding(horizontal = 24.dp, vertical = 12.dp),
			color = ThemeTokens.bodyTextColor,
			textAlign = TextAlign.Start,
			style = typography.h5
		)
		// icon of the button that opens the component editor
		Image(
			ImageVector.vectorResource(2131230911),
			contentDescription = null,
			modifier = Modifier
				.size(36.dp)
				.clickable {
					// Launches the editor through the passed context in ListMode.Dashboard with a
					// null options bundle; clickable comes before the inner padding, so the whole
					// 36dp box responds to taps.
					ContextCompat.startActivity(context, EditComponentsActivity.createIntent(context, ComponentListState.ListMode.Dashboard), null)
				}
				.padding(6.dp),
			colorFilter = ColorFilter.tint(ThemeTokens.iconTint)
		)
		// Right margin that matches the title's 24dp horizontal padding.
		Spacer(Modifier.width(24.dp))
	}
	// Entries render in list order, so reordering the list reorders the components; an empty list
	// leaves only the workouts and the header.
	for (component in components.value) {
		when (component.component) {
			ComponentListState.ComponentType.Measurements -> {
				// An entry whose flag is false is skipped here while the list itself stays
				// unchanged, so the entry keeps its position for when the flag turns true.
				if (measurementsVisible.value) {
					// The handler is rebuilt only when measuringState changes. It sets
					// measuringState to the flag it receives.
					val measuringHandler = remember(measuringState) { { enabled: Boolean -> measuringState.value = enabled } }
					MeasurementsComponent(measurementsPresenter, onMeasuringChanged = measuringHandler)
				}
			}
			ComponentListState.ComponentType.Calories -> {
				if (caloriesVisible.value) {
					CaloriesScreen.Content(caloriesViewModel)
				}
			}
			ComponentListState.ComponentType.HeartZone -> {
				if (heartZoneVisible.value) {
					HRZonesComponent(heartRateViewModel)
				}
			}
		}
	}
	// Bottom gap after the last shown component.
	Spacer(Modifier.height(32.dp))
}
