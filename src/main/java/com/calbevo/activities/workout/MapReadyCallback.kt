/*
 * Configures the map once it is ready: if a location permission is held, it applies a light or
 * dark style, sets the my-location layer, passes the map to the view model and installs the
 * location-button listener.
 */
package com.calbevo.activities.workout

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.State
import androidx.core.content.ContextCompat
import com.calbevo.R
import com.calbevo.theme.isDarkMode
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.MapStyleOptions

internal class MapReadyCallback(
    private val context: Context,
    private val isLocationEnabled: State<Boolean>,
    private val viewModel: WorkoutViewModel
) : OnMapReadyCallback {
    /**
     * The lint warning is suppressed because the early return below skips isMyLocationEnabled when
     * neither permission is granted.
     */
    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap) {
        // The map is only set up once at least one location permission is granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // The result is null when context is not an Activity, and a null value selects the light
        // style.
        val nightMode = (context as? Activity)?.isDarkMode()
        googleMap.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                context,
                if (nightMode == true) R.raw.map_style_dark else R.raw.map_style
            )
        )
        // The layer is on only while isLocationEnabled is false, and the value is read once here,
        // so later changes do not update it.
        googleMap.isMyLocationEnabled = !isLocationEnabled.value
        viewModel.setMap(googleMap)
        googleMap.setOnMyLocationButtonClickListener(MapLocationButtonClickListener(isLocationEnabled, viewModel, googleMap))
    }
}
