package com.calbevo.services.gps

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * The location permission request that GPSService's callers make, and its answer.
 */
object LocationPermissions {

    private const val REQUEST_LOCATION_PERMISSIONS = 1001

    private val PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    )

    /**
     * Either fine or coarse location is enough. A null context has none.
     */
    fun hasLocationPermissions(context: Context?): Boolean {
        if (context == null) return false
        return PERMISSIONS.any {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * The answer arrives in the activity's onRequestPermissionsResult, to be passed on to
     * onRequestPermissionsResult below.
     */
    fun requestLocationPermissions(activity: Activity) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_LOCATION_PERMISSIONS)
    }

    /**
     * Null when the request code is not the one requestLocationPermissions uses; otherwise true
     * when at least one of the permissions was granted.
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ): Boolean? {
        if (requestCode != REQUEST_LOCATION_PERMISSIONS) return null
        return grantResults.any { it == PackageManager.PERMISSION_GRANTED }
    }
}
