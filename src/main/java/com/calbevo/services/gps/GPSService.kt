package com.calbevo.services.gps

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.location.LocationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calbevo.R
import com.calbevo.tracking.TrackingPrefs

/**
 * Follows the GPS provider while started: each fix adds the distance from the previous one to
 * TrackingPrefs and is announced with a local broadcast of getLocationUpdateAction(). Started
 * with foreground = true it keeps a notification and runs in the foreground; started again with
 * false it leaves the foreground and keeps running.
 */
class GPSService : Service(), LocationListener {

    private var locationManager: LocationManager? = null
    private var previousLocation: Location? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Location updates and a location foreground service both need the permission.
        if (!LocationPermissions.hasLocationPermissions(this)) {
            stopSelf()
            return START_NOT_STICKY
        }

        if (intent?.getBooleanExtra(EXTRA_FOREGROUND, false) == true) {
            startInForeground()
        } else {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        }

        requestLocationUpdates()
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        locationManager?.removeUpdates(this)
        locationManager = null
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
    }

    /**
     * Distance is counted between consecutive fixes in metres; the first fix only becomes the
     * starting point.
     */
    override fun onLocationChanged(location: Location) {
        previousLocation?.let {
            TrackingPrefs.addDistance(this, location.distanceTo(it))
        }
        previousLocation = location

        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(getLocationUpdateAction()))
    }

    /**
     * Requests updates once per service instance. A device without a GPS provider gets none.
     */
    @SuppressLint("MissingPermission")
    private fun requestLocationUpdates() {
        if (locationManager != null) return

        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!manager.allProviders.contains(LocationManager.GPS_PROVIDER)) return

        manager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER,
            MIN_UPDATE_INTERVAL_MS,
            MIN_UPDATE_DISTANCE_M,
            this
        )
        locationManager = manager
    }

    private fun startInForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                getString(R.string.gps_channel_name),
                NotificationManager.IMPORTANCE_LOW
            )
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(channel)
        }

        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getText(R.string.gps_notification_title))
            .setContentText(getText(R.string.gps_notification_text))
            .setSmallIcon(R.drawable.ic_calbevo)
            .setOngoing(true)
            .build()

        ServiceCompat.startForeground(
            this,
            NOTIFICATION_ID,
            notification,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION else 0
        )
    }

    companion object {
        private const val EXTRA_FOREGROUND = "EXTRA_FOREGROUND"
        private const val LOCATION_UPDATE_ACTION = "com.calbevo.services.gps.LOCATION_UPDATE"
        private const val CHANNEL_ID = "calbevo_gps_channel"
        private const val NOTIFICATION_ID = 35777
        private const val MIN_UPDATE_INTERVAL_MS = 5000L
        private const val MIN_UPDATE_DISTANCE_M = 5f

        /**
         * The action of the local broadcast sent for every location fix.
         */
        fun getLocationUpdateAction(): String = LOCATION_UPDATE_ACTION

        fun createIntent(context: Context, foreground: Boolean): Intent =
            Intent(context, GPSService::class.java).putExtra(EXTRA_FOREGROUND, foreground)

        private fun locationManager(context: Context): LocationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        /**
         * True when location is switched on in the system settings, by any provider.
         */
        fun isLocationEnabled(context: Context): Boolean =
            LocationManagerCompat.isLocationEnabled(locationManager(context))

        /**
         * True when the GPS provider itself is switched on.
         */
        fun isGpsEnabled(context: Context): Boolean =
            locationManager(context).isProviderEnabled(LocationManager.GPS_PROVIDER)

        /**
         * Asks the user to turn location on. Nothing happens on either button beyond the given
         * callback; the dialog closes itself.
         */
        fun showEnableLocationDialog(
            context: Context,
            positiveButtonClickListener: () -> Unit,
            negativeButtonClickListener: () -> Unit,
        ) {
            AlertDialog.Builder(context)
                .setTitle(R.string.gps_enable_location_title)
                .setMessage(R.string.gps_enable_location_message)
                .setPositiveButton(R.string.gps_open_settings) { _, _ -> positiveButtonClickListener() }
                .setNegativeButton(android.R.string.cancel) { _, _ -> negativeButtonClickListener() }
                .setCancelable(false)
                .show()
        }

        /**
         * onEnabled runs at once when the GPS provider is on. Otherwise the dialog offers the
         * location settings: accepting opens them and runs onEnabled without waiting for the
         * user; declining runs onDisabled.
         */
        fun checkGpsEnabled(context: Context, onEnabled: () -> Unit, onDisabled: () -> Unit) =
            checkEnabled(context, isGpsEnabled(context), onEnabled, onDisabled)

        /**
         * As checkGpsEnabled, for location by any provider.
         */
        fun checkLocationServices(context: Context, onEnabled: () -> Unit, onDisabled: () -> Unit) =
            checkEnabled(context, isLocationEnabled(context), onEnabled, onDisabled)

        private fun checkEnabled(
            context: Context,
            enabled: Boolean,
            onEnabled: () -> Unit,
            onDisabled: () -> Unit
        ) {
            if (enabled) {
                onEnabled()
            } else {
                showEnableLocationDialog(
                    context,
                    {
                        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        onEnabled()
                    },
                    onDisabled
                )
            }
        }
    }
}
