/*
 * Given a Context, this starts async loading on an already created MapView and returns that same
 * view; MapReadyCallback finishes setup.
 */
package com.calbevo.activities.workout

import android.content.Context
import androidx.compose.runtime.State
import com.google.android.gms.maps.MapView

internal class MapViewFactory(
    private val mapView: MapView,
    private val isLocationEnabled: State<Boolean>,
    private val viewModel: WorkoutViewModel
) : (Context) -> MapView {
    override fun invoke(context: Context): MapView {
        mapView.getMapAsync(MapReadyCallback(context, isLocationEnabled, viewModel))
        return mapView
    }
}
