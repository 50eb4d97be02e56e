/*
 * Hosts the statistics screen and owns GPS tracking. It places a StatisticTabsFragment, builds the
 * presenter around it with a vitals database helper, and starts or stops GPSService according to
 * the tracking flag in TrackingPrefs. While started, it listens for local location-update
 * broadcasts and pushes the stored total distance to the presenter. On stop it unregisters and, if
 * tracking is on, starts the service in foreground mode.
 */
package com.calbevo.activities.statistics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calbevo.R
import com.calbevo.measurement.VitalsDatabaseHelper
import com.calbevo.services.gps.GPSService
import com.calbevo.services.gps.LocationPermissions
import com.calbevo.tracking.TrackingPrefs

class StatisticsActivity : AppCompatActivity() {

    private lateinit var localBroadcastManager: LocalBroadcastManager
    private var presenter: StatisticsPresenter? = null

    private val receiver = StatisticsReceiver()

    inner class StatisticsReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Checks the action again even though the receiver is registered only for the
            // location-update filter.
            if (intent?.action != null && intent.action == GPSService.getLocationUpdateAction()) {
                updateStatistics()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistics)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        // The presenter is built right after commit() is queued; commit is asynchronous, so the
        // fragment has no view yet at that point.
        val fragment = StatisticTabsFragment.newInstance()

        supportFragmentManager.run {
            beginTransaction().apply {
                replace(R.id.innerLayout, fragment)
            }.commit()
        }

        presenter = StatisticsPresenterImpl(fragment, VitalsDatabaseHelper(this))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val hasPermissions = LocationPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // hasPermissions is compared with true, so both false and null leave the service stopped;
        // startGpsService still checks the tracking flag.
        if (hasPermissions == true) {
            startGpsService(false)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means location updates reach the presenter
        // only while the screen is started.
        localBroadcastManager.registerReceiver(receiver, IntentFilter(GPSService.getLocationUpdateAction()))
        presenter?.start()

        if (isTrackingEnabled()) {
            startGpsService(false)
        }
    }

    override fun onStop() {
        super.onStop()
        localBroadcastManager.unregisterReceiver(receiver)
        presenter?.stop()

        // Tracking continues in the foreground while the screen is not visible
        if (isTrackingEnabled()) {
            startGpsService(true)
        }
    }

    private fun updateStatistics() {
        // Reads the stored total from TrackingPrefs rather than the broadcast extras, so each
        // update sends the full accumulated distance.
        val distanceMeters = TrackingPrefs.getTotalDistance(this)
        presenter?.setValue(distanceMeters)
    }

    private fun startGpsService(foreground: Boolean) {
        // Both the tracking flag and location permission must hold, otherwise nothing starts; this
        // lets onStart, onStop and the permission callback call it without checking first.
        if (isTrackingEnabled() && LocationPermissions.hasLocationPermissions(this)) {
            startService(GPSService.createIntent(this, foreground))
        }
    }

    /**
     * reset = true also resets the stored total distance before stopping;
     * setTrackingEnabled(false) passes false, so turning tracking off keeps the distance.
     */
    private fun stopGpsService(reset: Boolean) {
        if (reset) {
            TrackingPrefs.resetTotalDistance(this)
        }
        stopService(Intent(this, GPSService::class.java))
    }

    fun setTrackingEnabled(enabled: Boolean) {
        TrackingPrefs.setTrackingEnabled(this, enabled)
        if (enabled) {
            startGpsService(false)
        } else {
            stopGpsService(false)
        }
    }

    fun isTrackingEnabled(): Boolean {
        return TrackingPrefs.isTrackingEnabled(this)
    }

    fun refreshStatistics() {
        updateStatistics()
    }

    fun restartTracking() {
        resetTracking()
    }

    /**
     * Stops with a distance reset, then starts in non-foreground mode, which happens only if
     * tracking is still enabled and permission is granted.
     */
    private fun resetTracking() {
        stopGpsService(true)
        startGpsService(false)
    }
}
