package com.calbevo.activities.workout

import androidx.compose.runtime.State
import com.calbevo.managers.LocationTracker
import com.calbevo.util.RouteMapHelper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap

internal class MapLocationButtonClickListener(
    private val isLocationEnabled: State<Boolean>,
    private val viewModel: WorkoutViewModel,
    private val googleMap: GoogleMap
) : GoogleMap.OnMyLocationButtonClickListener {
    /**
     * isLocationEnabled is read on each click, so its current value decides the branch.
     * The click is handled here either way, so the map's own camera move does not follow.
     */
    override fun onMyLocationButtonClick(): Boolean {
        if (isLocationEnabled.value) {
            // When enabled, the camera isn't moved in this method itself.
            viewModel.loadLocationFromTraining()
        } else {
            // Otherwise move the camera to the last known location, if there is one.
            LocationTracker.lastLocation?.let { location ->
                googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(with(RouteMapHelper) { location.toLatLng() }, 16f)
                )
            }
        }
        return true
    }
}
