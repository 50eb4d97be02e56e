package com.calbevo.activities.workout

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.q1
import com.calbevo.R
import com.calbevo.theme.isDarkTheme
import com.google.android.gms.maps.c_2
import com.google.android.gms.maps.f_2
import com.google.android.gms.maps.model.e_2

internal class MapReadyCallback(
    private val context: Context,
    private val isLocationEnabled: q1<Boolean>,
    private val viewModel: WorkoutViewModel
) : f_2 {
    override fun a(googleMap: c_2) {
        // The map is only set up once at least one location permission is granted.
        if (androidx.core.a.a.a(context, "android.permission.ACCESS_FINE_LOCATION") != 0 &&
            androidx.core.a.a.a(context, "android.permission.ACCESS_COARSE_LOCATION") != 0
        ) {
            // Without either permission nothing below runs: no style, no setMap, no click
            // listener.
            return
        }
        // A context that isn't an Activity gives null here, which picks the light style.
        val nightMode = (context as? Activity)?.isDarkTheme
        googleMap.f(
            e_2.g(
                context,
                if (nightMode == true) R.raw.map_style_dark else R.raw.map_style
            )
        )
        // Gets the inverse of isLocationEnabled, read once here; later changes aren't reapplied.
        googleMap.g(!isLocationEnabled.value)
        viewModel.setMap(googleMap)
        googleMap.i(MapLocationButtonClickListener(isLocationEnabled, viewModel, googleMap))
    }
}
