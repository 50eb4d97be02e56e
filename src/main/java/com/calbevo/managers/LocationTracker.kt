/*
 * Runs fused location updates in one of two modes and filters each reported fix. An accepted fix
 * becomes lastLocation, is written to the receiver set by setLocationReceiver, and is passed to
 * every listener. startLocationUpdates must run first, because it creates the client that
 * applyMode uses. stopLocationUpdates drops all listeners and unregisters the callback.
 */
package com.calbevo.managers

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import com.calbevo.measurement.VitalsDatabaseHelper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

/**
 * Location tracker.
 */
object LocationTracker {
    /**
     * Location Listener.
     */
    interface LocationListener2 {
        fun onLocation(location: Location)
    }

    /**
     * Location Modes.
     */
    enum class LocationMode {
        LOW_POWER,
        HIGH_ACCURACY,
    }

    private val lowPowerRequest: LocationRequest =
        LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_LOW_POWER
            interval = 30 * 1000
        }

    private val highAccuracyRequest: LocationRequest =
        LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = 5 * 1000
        }

    var locationClient: FusedLocationProviderClient? = null
    private var locationReceiver: VitalsDatabaseHelper? = null
    private val callbacks = ArrayList<LocationListener2>()
    var lastLocation: Location? = null
        private set
    private var fixAcquired = false
    /**
     * Counts the fixes rejected in a row; it raises accuracyThreshold and goes back to zero
     * whenever a fix is accepted.
     */
    var failedAttempts = 0

    private val locationCallback =
        object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)

                val locations = locationResult.locations

                for (location in locations) {
                    if (location != null) {
                        // A fix is taken when hasFix is true, when failedAttempts is exactly ten,
                        // or when isBetterThanLast approves it. At ten, the next fix is accepted
                        // whatever its quality.
                        if (hasFix() || failedAttempts == 10 || isBetterThanLast(location)) {
                            lastLocation = location

                            dispatchLocation(location)

                            failedAttempts = 0

                            // Listeners are called while holding the lock that addCallback and
                            // removeCallback also take, so other threads cannot change the list
                            // mid-iteration.
                            synchronized(callbacks) {
                                callbacks.forEach {
                                    it.onLocation(location)
                                }
                            }
                        } else {
                            failedAttempts++
                        }
                    }
                }
            }
        }

    /**
     * Returns false, and starts nothing, when neither fine nor coarse location permission is
     * granted; otherwise it uses high accuracy while WorkoutManager is counting and low power when
     * it is not.
     */
    fun startLocationUpdates(context: Context): Boolean {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            return false
        } else {
            locationClient = LocationServices.getFusedLocationProviderClient(context)
            applyMode(
                if (WorkoutManager.isCounting) LocationMode.HIGH_ACCURACY else LocationMode.LOW_POWER,
            )
            return true
        }
    }

    /**
     * Unregisters the shared callback through a client obtained for this context; the receiver and
     * lastLocation are kept.
     */
    fun stopLocationUpdates(context: Context) {
        synchronized(callbacks) {
            callbacks.clear()
        }

        val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
    }

    fun addCallback(callback: LocationListener2) {
        synchronized(callbacks) { callbacks.add(callback) }
    }

    fun removeCallback(callback: LocationListener2) {
        synchronized(callbacks) { callbacks.remove(callback) }
    }

    fun getLocationReceiver(): VitalsDatabaseHelper? = locationReceiver

    fun setLocationReceiver(receiver: VitalsDatabaseHelper?) {
        locationReceiver = receiver
    }

    fun hasFix() = fixAcquired

    fun dispatchLocation(location: Location) {
        locationReceiver?.insertLocation(location)
    }

    /**
     * Accuracy allowed, in meters: 45 plus 2 per rejection, so 51 after three rejections.
     */
    private val accuracyThreshold: Double
        get() = (45 + (failedAttempts * 2)).toDouble()

    private fun isBetterThanLast(location: Location): Boolean {
        val lastLocation = this.lastLocation

        if (lastLocation == null) {
            return true
        } else {
            // Needs accuracy under the threshold and a move of more than two thirds of the
            // reported accuracy. For example, an accuracy of 30 m is under 45 m and then needs
            // more than 19.8 m from the last fix.
            return location.accuracy < accuracyThreshold && lastLocation.distanceTo(location) > location.accuracy * 0.66
        }
    }

    @SuppressLint("MissingPermission")
    fun applyMode(mode: LocationMode) {
        fixAcquired = false

        // Does nothing until startLocationUpdates has created locationClient.
        locationClient?.requestLocationUpdates(
            when (mode) {
                LocationMode.LOW_POWER -> lowPowerRequest
                LocationMode.HIGH_ACCURACY -> highAccuracyRequest
            },
            locationCallback,
            null,
        )
    }
}
