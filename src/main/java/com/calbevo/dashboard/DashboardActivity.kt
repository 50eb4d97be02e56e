/*
 * Hosts the day-by-day dashboard. A ViewPager2 page index counts days back from today and sets the
 * DashboardViewModel's selected date and title, while a Compose view renders content from that
 * view model and the PairingViewModel. Picking a date in the Compose content only moves the pager,
 * so onPageSelected is the one place the date is set. On create the activity starts the
 * measurements service, copies sync settings into SynchronizationManager and starts pairing once
 * location permission is settled, and onRequestPermissionsResult resumes that path after a prompt.
 */
package com.calbevo.dashboard

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.calbevo.R
import com.calbevo.activities.workout.WorkoutActivity
import com.calbevo.activities.workout.WorkoutType
import com.calbevo.application.CalbevoApplication
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.managers.SynchronizationManager
import com.calbevo.managers.WorkoutManager
import com.calbevo.services.gps.GPSService
import com.calbevo.services.measurements.CalbevoMeasurementsService
import com.calbevo.theme.CalbevoTheme
import java.util.Calendar
import kotlin.math.abs

class DashboardActivity : AppCompatActivity() {

    /**
     * Holds the selected date, its title and refresh requests; started at the end of onCreate and
     * stopped in onDestroy.
     */
    private val dateNavigator = DashboardViewModel()
    /**
     * The request lambda uses the same permission array and request code that
     * onRequestPermissionsResult filters on.
     */
    private val permissionController = PairingViewModel(
            activity = this,
            hasBluetoothPermissions = ::hasLocationPermissions,
            askForBluetoothPermissions = { requestPermissions(LOCATION_PERMISSIONS, REQUEST_LOCATION_PERMISSIONS) }
    )

    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                // Only STATE_ON and STATE_OFF update the pairing state; transitional states and a
                // missing extra, read as -1, are ignored.
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                    BluetoothAdapter.STATE_ON -> permissionController.bluetoothState.value = PairingState.BluetoothEnabled
                    BluetoothAdapter.STATE_OFF -> permissionController.bluetoothState.value = PairingState.BluetoothDisabled
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dashboard_activity)

        val viewPager = findViewById<ViewPager2>(R.id.view_pager)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // Each page shows one day, counting back from today
                dateNavigator.selectedDate.value = Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                    // Page 0 is today at midnight and page n is midnight n days earlier, so
                    // position 3 gives three days back.
                    add(Calendar.DAY_OF_YEAR, -position)
                }
                val today = Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                // Dividing the midnight-to-midnight gap by milliseconds per day and rounding
                // yields whole days even when a daylight-saving day lasts 23 or 25 hours, e.g. a
                // 71-hour gap rounds to 3.
                val daysAgo = Math.round((today.timeInMillis - dateNavigator.selectedDate.value.timeInMillis) / 86400000.0)
                // Older days show as day-month-year with day and month padded to two digits;
                // Calendar months start at 0, hence the +1.
                dateNavigator.dateTitle.value = when (daysAgo) {
                    0L -> "Today"
                    1L -> "Yesterday"
                    else -> dateNavigator.selectedDate.value.get(Calendar.DAY_OF_MONTH).toString().padStart(2, '0') + "-" +
                            (dateNavigator.selectedDate.value.get(Calendar.MONTH) + 1).toString().padStart(2, '0') + "-" +
                            dateNavigator.selectedDate.value.get(Calendar.YEAR)
                }
            }
        })
        viewPager.adapter = DashboardPagerAdapter(this)

        findViewById<ComposeView>(R.id.composeViewDashboardContent).setContent {
            CalbevoTheme {
                // Date picks move the pager without animation, and the resulting onPageSelected
                // call then sets the date and title, so abs(daysAgo) must equal the page index.
                DashboardContent(
                        dashboardService = dateNavigator,
                        pairingService = permissionController,
                        onDateSelected = { date, daysAgo -> viewPager.setCurrentItem(abs(daysAgo).toInt(), false) }
                )
            }
        }

        startService(Intent(this, CalbevoMeasurementsService::class.java))
        // Copies the application's three sync options into the shared SynchronizationManager on
        // every create.
        SynchronizationManager.getInstance().enabled = (application as CalbevoApplication).isSynchronizeData
        SynchronizationManager.getInstance().gated = (application as CalbevoApplication).isSynchronizeOnlyWifi
        SynchronizationManager.getInstance().keepLocal = (application as CalbevoApplication).isKeepLocalData

        // Without location permission, pairing starts from a GPSService.checkLocationServices
        // callback: one passes the Bluetooth check result, which is null when no
        // CalbevoBluetoothManager instance exists, and the other passes false.
        if (!hasLocationPermissions()) {
            GPSService.checkLocationServices(this, {
                permissionController.start(CalbevoBluetoothManager.getInstance()?.checkBluetooth(this))
            }, {
                permissionController.start(false)
            })
        } else {
            permissionController.start(CalbevoBluetoothManager.getInstance()?.checkBluetooth(this))
        }

        dateNavigator.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        dateNavigator.stop()
        permissionController.stop()
    }
    override fun onResume() {
        super.onResume()

        // A running workout reopens its WorkoutActivity whenever the dashboard returns to the
        // front.
        if (WorkoutManager.isCounting) {
            val workoutType = WorkoutManager.workoutType!!
            startActivity(WorkoutActivity.intentFactory.createForWorkoutType(this, workoutType))
        }

        dateNavigator.requestRefresh()

        // Registered here and unregistered in onPause, so Bluetooth state changes reach the
        // pairing view model only while the activity is in the foreground.
        CalbevoBluetoothManager.registerStateReceiver(this, bluetoothReceiver)
    }

    override fun onPause() {
        super.onPause()

        CalbevoBluetoothManager.unregisterStateReceiver(this, bluetoothReceiver)
    }

    private fun hasLocationPermissions(): Boolean {
        // True only when every permission in LOCATION_PERMISSIONS is granted.
        return LOCATION_PERMISSIONS.all { permission ->
            ContextCompat.checkSelfPermission(this, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // When this request code returns cancelled, the workout type named in the result's extra
        // restarts WorkoutActivity.
        if (requestCode == 3257 && resultCode == Activity.RESULT_CANCELED) {
            val workoutTypeExtra = data?.getStringExtra("PARAM_WORKOUT_TYPE")!!
            val workoutType = WorkoutType.valueOf(workoutTypeExtra)
            startActivity(WorkoutActivity.intentFactory.createForWorkoutType(this, workoutType))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_LOCATION_PERMISSIONS) return
        // A denial ends handling here; a grant opens location settings if location is off, then
        // starts pairing.
        if (hasLocationPermissions()) {
            if (!GPSService.isLocationEnabled(this)) {
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }

            permissionController.start(CalbevoBluetoothManager.getInstance()?.checkBluetooth(this))
        }
    }

    companion object {
        private const val REQUEST_LOCATION_PERMISSIONS = 78
        /**
         * From Android Q, background location is required as well, and every listed permission
         * must be granted.
         * From Android 11 a request that asks for both is ignored, so fine location is asked alone.
         */
        private val LOCATION_PERMISSIONS = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        } else {
            // Every API level other than Q, above or below it, asks for fine location only.
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }
}
