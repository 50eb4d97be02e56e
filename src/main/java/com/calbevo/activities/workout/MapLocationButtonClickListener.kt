package com.calbevo.activities.workout

import androidx.compose.runtime.q1
import com.calbevo.managers.LocationTracker
import com.calbevo.util.RouteMapHelper
import com.google.android.gms.maps.b_2
import com.google.android.gms.maps.c_2

internal class MapLocationButtonClickListener(
    private val isLocationEnabled: q1<Boolean>,
    private val viewModel: WorkoutViewModel,
    private val googleMap: c_2
) : c_2.b_2 {
    /**
     * isLocationEnabled is read on each click, so its current value decides the branch.
     */
    override fun m() {
        if (isLocationEnabled.value) {
            // When enabled, the camera isn't moved in this method itself.
            viewModel.loadLocationFromTraining()
        } else {
            // Otherwise move the camera to the last known location, if there is one.
            LocationTracker.lastLocation?.let { location ->
                googleMap.e(
                    b_2.b(RouteMapHelper.toLatLng(location), 16f)
                )
            }
        }
    }
}
