/*
 * Shows the examination screen for one ExaminationType taken from an intent extra and connects an
 * ExaminationViewModel to the platform. The view model gets a pairing helper that checks and
 * requests location permissions through this activity, a BLE pairing state, and callbacks that
 * start the measurement service, stop it a second after the examination ends, and broadcast time
 * updates locally. onCreate builds and starts these before setting the Compose content, and
 * onDestroy tears them down again.
 */
package com.calbevo.covid19.examination

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calbevo.covid19.examination.pairing.BlePairingViewModel
import com.calbevo.dashboard.PairingViewModel
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.models.ExaminationType
import com.calbevo.services.measurements.CalbevoMeasurementsService
import com.calbevo.theme.CalbevoTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hosts the examination screen. Start it through createIntent, which puts the type extra.
 */
class ExaminationActivity : AppCompatActivity() {
    companion object {
        /**
         * From Android Q on, background location is requested as well.
         * From Android 11 a request that asks for both is ignored, so fine location is asked alone.
         */
        private val permissions = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // Both permissions are asked for only at API level 29 exactly; every lower or higher
            // level gets fine location alone.
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        /**
         * The type goes in through toString and onCreate reads it back with valueOf, so the two
         * agree only while toString returns the constant name.
         */
        fun createIntent(
            context: Context,
            type: ExaminationType
        ): Intent {
            val intent = Intent(context, ExaminationActivity::class.java)
            intent.putExtra(
                "PARAM_EXAMINATION_TYPE",
                type.toString()
            )

            return intent
        }
    }

    private lateinit var viewModel: ExaminationViewModel
    /**
     * Built during construction, before onCreate; its lambdas call back into this activity only
     * later, to check the permissions array or to request it with request code 78.
     */
    private val permissionHelper = PairingViewModel(
        this,
        hasBluetoothPermissions = { checkPermissions() },
        askForBluetoothPermissions = { requestPermissions(permissions, 78) }
    ).apply {
        setOnBluetoothReady(null)
    }
    private val bleState = BlePairingViewModel()

    /**
     * Returns false at the first permission not granted, and true only when all of them are
     * granted.
     */
    private fun checkPermissions(): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }

        return true
    }

    /**
     * While an examination is Started, back does not close the screen: it sets examining and
     * raises examinationEndedFlag on the view model. In any other state the activity finishes.
     */
    override fun onBackPressed() {
        if (viewModel.examinationState.value == ExaminationState.Started) {
            viewModel.examining = true
            viewModel.examinationEndedFlag.value = true
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // valueOf throws IllegalArgumentException if the extra holds a name that is not an
        // ExaminationType constant.
        val extras = intent
        // Opened from the measurement notification there is no type: a short examination is shown.
        val type: ExaminationType = ExaminationType.valueOf(
            extras?.getStringExtra(
                "PARAM_EXAMINATION_TYPE"
            ) ?: ExaminationType.Short.name
        )

        viewModel = ExaminationViewModel(
            permissionHelper,
            bleState,
            type,
            onExaminationStart = { startService(Intent(this, CalbevoMeasurementsService::class.java)) },
            onExaminationEnd = {
                GlobalScope.launch {
                    // This runs in GlobalScope, so the service is stopped one second later even if
                    // the activity has been destroyed in the meantime; the stop itself is switched
                    // to the main thread.
                    delay(1000)

                    withContext(Dispatchers.Main) {
                        stopService(Intent(this@ExaminationActivity, CalbevoMeasurementsService::class.java))
                    }
                }
            },
            onExaminationTimeUpdated = { time ->
                val intent = Intent("com.calbevo.BROADCAST_EXAMINATION_TIME_UPDATE")

                if (time != null) {
                    // The time extra is added only for a non-null time, so a null update arrives
                    // as a broadcast without the extra.
                    intent.putExtra("com.calbevo.BROADCAST_PARAM_EXAMINATION_TIME", time)
                }

                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
        )

        viewModel.startListening()

        // Passes null when no CalbevoBluetoothManager instance exists.
        permissionHelper.start(CalbevoBluetoothManager.getInstance()?.checkBluetooth(this))

        setContent {
            CalbevoTheme {
                ExaminationView(viewModel)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs after the base call: clears the view model, stops the helper, then cancels any
        // pairing.
        viewModel.onCleared()
        permissionHelper.stop()
        bleState.cancelPairing()
    }
}
