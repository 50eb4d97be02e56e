/*
 * Sets up app-wide singletons when the process starts and gives typed reads of the user's
 * settings. onCreate stores the static context, turns on crash collection only when a Firebase app
 * exists, runs initialize and registers the token-request receiver. initialize connects Bluetooth,
 * preferences, the database helper, notifications and the synchronization manager, whose
 * completion and network-check hooks call back into this class. A preference listener keeps the
 * manager's enabled, gated and keepLocal flags matched to three settings, and each setting getter
 * falls back to its resource default while preferences is null.
 */
package com.calbevo.application

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import androidx.core.content.ContextCompat
import com.calbevo.R
import com.calbevo.connectivity.ConnectivityReceiver
import com.calbevo.connectivity.TokenRequestReceiver
import com.calbevo.api.PendingFileUploader
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.managers.CalbevoManager
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.managers.LocationTracker
import com.calbevo.managers.PeriodicScheduler
import com.calbevo.managers.SynchronizationManager
import com.calbevo.measurement.VitalsDatabaseHelper
import com.calbevo.models.SessionRecord
import com.calbevo.notifications.NotificationHelper
import com.calbevo.services.measurements.MeasurementService
import com.calbevo.util.NetworkUtils
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.polidea.rxandroidble.RxBleClient

class CalbevoApplication : Application() {

    var preferences: SharedPreferences? = null
        private set

    var storage: VitalsDatabaseHelper? = null
        private set

    private var preferenceListener: PreferenceChangeListener? = null

    private val tokenRequestReceiver: BroadcastReceiver = TokenRequestReceiver()

    /**
     * Handles only the three synchronization keys; each reads its value through the matching
     * getter, so the stored value or its resource default is what reaches the manager.
     */
    private inner class PreferenceChangeListener : SharedPreferences.OnSharedPreferenceChangeListener {

        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {

            if (key == resources.getString(R.string.synchronize_data_key)) {

                SynchronizationManager.getInstance().enabled = isSynchronizeData

            } else if (key == resources.getString(R.string.synchronize_data_only_wifi_key)) {

                SynchronizationManager.getInstance().gated = isSynchronizeOnlyWifi

            } else if (key == resources.getString(R.string.keep_local_data_key)) {

                SynchronizationManager.getInstance().keepLocal = isKeepLocalData
            }
        }
    }

    /**
     * One helper instance serves as the app's storage, the session record database and the
     * location receiver, so all three refer to the same object.
     */
    private fun initStorage() {

        val db = VitalsDatabaseHelper(this)
        storage = db
        SessionRecord.database = db
        LocationTracker.setLocationReceiver(db)
    }

    private fun initialize() {

        CalbevoPreferences.getInstance().setContext(applicationContext)
        // Kept in the companion object so code without an Application reference can reach the BLE
        // client.
        rxBleClient = RxBleClient.create(this)
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Kept in a field because SharedPreferences holds registered listeners weakly, and a local
        // instance could be collected and stop receiving changes.
        preferenceListener = PreferenceChangeListener()
        preferences?.registerOnSharedPreferenceChangeListener(preferenceListener)
        CalbevoBluetoothManager.init(this)
        CalbevoManager.getInstance()

        // Must run before the storage block below, which does nothing until this call sets
        // storage.
        initStorage()

        storage?.also {
            MeasurementService.setDbHelper(it)
        }

        // After each synchronization the finish time is saved, and synchronization is allowed only
        // while NetworkUtils reports an internet connection.
        SynchronizationManager.getInstance().completion = { saveLastSynchronizationTime() }
        SynchronizationManager.getInstance().synchronizationAllowed = { NetworkUtils.isInternetConnected(this) }

        var peryodicScheduler = PeriodicScheduler()
        // Both hooks are assigned before start is called.
        SynchronizationManager.getInstance().start(peryodicScheduler, PendingFileUploader(applicationContext!!))

        NotificationHelper.getInstance().init(applicationContext)

        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        // Registered on the application context, so the receiver is tied to the process rather
        // than to any activity.
        applicationContext.registerReceiver(ConnectivityReceiver.getInstance(), intentFilter)
    }

    val isUse24HourClock: Boolean
        get() {

            val key = resources.getString(R.string.use_24_hour_clock_key)
            val defValue = resources.getBoolean(R.bool.Default24HourClock)

            return preferences?.getBoolean(key, defValue) ?: defValue
        }

    val isTemperatureUnit: Boolean
        get() {

            val key = resources.getString(R.string.temperature_unit_key)
            val defValue = resources.getBoolean(R.bool.DefaultTemperatureUnit)

            return preferences?.getBoolean(key, defValue) ?: defValue
        }

    val isFahrenheitPreferred get() = isTemperatureUnit

    val isDistanceUnit: Boolean
        get() {

            val key = resources.getString(R.string.distance_unit_key)
            val defValue = resources.getBoolean(R.bool.DefaultDistanceUnit)

            return preferences?.getBoolean(key, defValue) ?: defValue
        }

    val isFeetPreferred get() = isDistanceUnit

    val isFirstRun: Boolean
        get() {

            val key = "KeyAppFirstRun"
            val defValue = false

            // Reads true until the key is stored as true; a missing key, a stored false and a null
            // preferences all count as a first run.
            return preferences?.getBoolean(key, defValue) != true
        }

    val isKeepLocalData: Boolean
        get() {

            val key = resources.getString(R.string.keep_local_data_key)
            val defValue = resources.getBoolean(R.bool.preference_default_keep_local_data)

            return preferences?.getBoolean(key, defValue) ?: defValue
        }

    val isSynchronizeOnlyWifi: Boolean
        get() {

            val key = resources.getString(R.string.synchronize_data_only_wifi_key)
            val defValue = resources.getBoolean(R.bool.preference_default_synchronize_data_only_wifi)

            return preferences?.getBoolean(key, defValue) ?: defValue
        }

    val isSynchronizeData: Boolean
        get() {

            val key = resources.getString(R.string.synchronize_data_key)
            val defValue = resources.getBoolean(R.bool.preference_default_synchronize_data)

            return preferences?.getBoolean(key, defValue) ?: defValue
        }

    /**
     * Stores the current epoch time in milliseconds; apply writes asynchronously, and nothing is
     * saved while preferences is null.
     */
    fun saveLastSynchronizationTime() {

        val key = resources.getString(R.string.last_synchronization_key)
        val editor = preferences?.edit()

        editor?.putLong(key, System.currentTimeMillis())
        editor?.apply()
    }

    override fun onCreate() {
        super.onCreate()
        // Set before initialize runs, so anything it starts already finds appContext non-null.
        appContext = this
        // Without a configured Firebase app (as under Robolectric) Crashlytics is skipped.
        if (FirebaseApp.getApps(this).isNotEmpty()) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        }
        initialize()

        // Exported: the request comes from a sibling app.
        ContextCompat.registerReceiver(
            this, tokenRequestReceiver, IntentFilter("com.calbevo.api.TOKEN_REQUEST"), ContextCompat.RECEIVER_EXPORTED
        )
    }

    companion object {

        var appContext: Context? = null
            private set

        var rxBleClient: RxBleClient? = null
            private set
    }
}
