package com.calbevo.activities.workout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.calbevo.dashboard.component_list.ComponentListState
import com.google.android.gms.maps.MapView

/**
 * The scrolling column's content: the screen's Content with the three arguments given here.
 */
class ButtonsContent(
    val componentList: ComponentListState,
    val viewModel: WorkoutViewModel,
    val map: MapView,
) {
    @Composable
    fun Content(receiver: ColumnScope) =
        com.calbevo.activities.workout.Content(componentList, viewModel, map)
}
