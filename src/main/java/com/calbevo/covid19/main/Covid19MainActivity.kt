/*
 * Hosts the COVID-19 main screen: it renders Covid19MainView in Compose with a MainViewModel and a
 * PairingViewModel, and opens ExaminationActivity when the view asks for a new examination. On
 * create, pairing is started with the result of a Bluetooth check, reached through a GPS check
 * when location permission is missing. The same start is repeated after request code 78 returns
 * with permission granted. Between onResume and onPause a broadcast receiver turns adapter on/off
 * changes into pairing state. Sync settings are copied from the application into the
 * SynchronizationManager singleton on every create.
 */
package com.calbevo.covid19.main

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.remember
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat

import com.calbevo.application.CalbevoApplication
import com.calbevo.covid19.examination.ExaminationActivity
import com.calbevo.dashboard.PairingState
import com.calbevo.dashboard.PairingViewModel
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.managers.SynchronizationManager
import com.calbevo.models.ExaminationType
import com.calbevo.services.gps.GPSService
import com.calbevo.theme.CalbevoTheme

class Covid19MainActivity : AppCompatActivity() {

    private val covidViewModel = MainViewModel()
    /**
     * Built in a field initializer with this activity. Its permission request uses code 78, the
     * same code onRequestPermissionsResult matches to start pairing once access is granted.
     */
    private val statusViewModel = PairingViewModel(
        activity = this,
        hasBluetoothPermissions = ::hasLocationPermissions,
        askForBluetoothPermissions = {
            requestPermissions(
                locationPermissions, 78
            )
        }
    )

    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                // The -1 default, used when the extra is missing, and the transitional
                // turning-on/turning-off states match no branch, so the pairing state is left
                // unchanged.
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                    BluetoothAdapter.STATE_OFF -> {
                        statusViewModel.state.value = PairingState.BluetoothDisabled
                    }
                    BluetoothAdapter.STATE_ON -> {
                        statusViewModel.state.value = PairingState.BluetoothEnabled
                    }
                }
            }
        }
    }

    private fun hasLocationPermissions(): Boolean {
        // True only when every entry of locationPermissions is granted; one denied entry makes
        // none() return false.
        return locationPermissions.none { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
    }

    private fun openExamination(type: ExaminationType) {
        val intent = ExaminationActivity.createIntent(this, type)

        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            CalbevoTheme {
                Covid19MainView(
                    covidViewModel,
                    pairingService = statusViewModel,
                    onNewExaminationListener = remember<(ExaminationType) -> Unit> { { openExamination(it) } }
                )
            }
        }

        if (!hasLocationPermissions()) {
            GPSService.checkGpsEnabled(
                this,
                {
                    // The safe call yields null when getInstance() returns null, and that null is
                    // passed to start unchanged.
                    val enabled = CalbevoBluetoothManager.getInstance()?.checkBluetooth(this)
                    statusViewModel.start(enabled)
                },
                {
                    // This second callback starts pairing with Bluetooth treated as not enabled.
                    statusViewModel.start(false)
                })
        } else {
            val enabled = CalbevoBluetoothManager.getInstance()?.checkBluetooth(this)
            statusViewModel.start(enabled)
        }

        // Reassigned on every create, so the singleton follows the application's current settings.
        SynchronizationManager.getInstance().enabled = (application as CalbevoApplication).isSynchronizeData
        SynchronizationManager.getInstance().gated = (application as CalbevoApplication).isSynchronizeOnlyWifi
        SynchronizationManager.getInstance().keepLocal = (application as CalbevoApplication).isKeepLocalData

        covidViewModel.subscribe()
    }

    override fun onDestroy() {
        super.onDestroy()

        covidViewModel.unsubscribe()
        statusViewModel.stop()
    }

    override fun onPause() {
        super.onPause()

        // Cleared while paused; with the receiver also unregistered, adapter changes during the
        // pause are not seen until onResume registers it again.
        statusViewModel.setOnBluetoothReady(null)

        CalbevoBluetoothManager.unregisterStateReceiver(this, bluetoothReceiver)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            78 -> {
                if (hasLocationPermissions()) {
                    // Opens the location settings when GPS is off, yet pairing still starts
                    // immediately below without waiting for the user to return.
                    if (!GPSService.isGpsEnabled(this)) {
                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }

                    val enabled = CalbevoBluetoothManager.getInstance()?.checkBluetooth(this)
                    statusViewModel.start(enabled)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloaded on each resume, so events changed on another screen show up when returning
        // here.
        covidViewModel.loadEvents()

        CalbevoBluetoothManager.registerStateReceiver(this, bluetoothReceiver)
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, Covid19MainActivity::class.java)
        }

        /**
         * From Android Q on, background location is a separate permission, so it is requested and
         * checked alongside fine location.
         * From Android 11 a request that asks for both is ignored, so fine location is asked alone.
         */
        private val locationPermissions = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            )
        } else {
            // Every level other than Q, including those below it, requests fine location alone.
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
            )
        }
    }
}
