package com.calbevo.activities.workout

import android.content.Context
import androidx.compose.runtime.q1
import com.google.android.gms.maps.d_2

internal class MapViewFactory(
    private val mapView: d_2,
    private val isLocationEnabled: q1<Boolean>,
    private val viewModel: WorkoutViewModel
) : (Context) -> d_2 {
    /**
     * Hands back the map view given at construction; context isn't used to make one.
     */
    override fun invoke(context: Context): d_2 {
        mapView.a(MapReadyCallback(context, isLocationEnabled, viewModel))
        return mapView
    }
}
