/*
 * Holds the sync screen's state: three switch values read from default shared preferences, and two
 * texts for the unsynced data size and the last sync time. The switches are state flows that the
 * screen changes, and each save method writes a flow's current value back to preferences. refresh
 * rebuilds both texts. It runs on resume, and on sync ticks and completed syncs while the instance
 * is registered with the sync manager. The unsynced size is computed on the IO dispatcher and
 * published on the main thread.
 */
package com.calbevo.activities.mainsettings.sync

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.format.DateUtils
import com.calbevo.R
import com.calbevo.application.CalbevoApplication
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.managers.SynchronizationManager
import com.calbevo.measurement.VitalsDatabaseHelper
import com.calbevo.util.UnitUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class SyncSettingsFragmentViewModel(val context: Context) : SynchronizationManager.SyncListener, SynchronizationManager.SyncCallback {
    /**
     * Every read here falls back to the resource default when preferences is null, and every save
     * does nothing in that case.
     */
    private val preferences: SharedPreferences? = PreferenceManager.getDefaultSharedPreferences(context)

    private val syncEnabledKey = context.resources.getString(R.string.synchronize_data_key)
    private val wifiOnlyKey = context.resources.getString(R.string.synchronize_data_only_wifi_key)
    private val keepLocalKey = context.resources.getString(R.string.keep_local_data_key)
    private val lastSyncKey = context.resources.getString(R.string.last_synchronization_key)

    /**
     * These defaults are used both when a key is absent and when preferences is null.
     */
    private val syncEnabledDefault = context.resources.getBoolean(R.bool.preference_default_synchronize_data)
    private val wifiOnlyDefault = context.resources.getBoolean(R.bool.preference_default_synchronize_data_only_wifi)
    private val keepLocalDefault = context.resources.getBoolean(R.bool.preference_default_keep_local_data)

    /**
     * The value is read once at construction, and refresh never re-reads it from preferences.
     */
    val syncEnabled: MutableStateFlow<Boolean> = MutableStateFlow(
        preferences?.getBoolean(syncEnabledKey, syncEnabledDefault) ?: syncEnabledDefault
    )

    val wifiOnly: MutableStateFlow<Boolean> = MutableStateFlow(
        preferences?.getBoolean(wifiOnlyKey, wifiOnlyDefault) ?: wifiOnlyDefault
    )

    val keepLocalData: MutableStateFlow<Boolean> = MutableStateFlow(
        preferences?.getBoolean(keepLocalKey, keepLocalDefault) ?: keepLocalDefault
    )

    // The names the sync screen reads the three switches under.
    val syncEnabledFlow get() = syncEnabled
    val wifiOnlyFlow get() = wifiOnly
    val keepLocalDataFlow get() = keepLocalData

    /**
     * Stays empty until the first size report arrives. It also stays empty if no email is stored.
     */
    val unsyncedText: MutableStateFlow<String> = MutableStateFlow("")

    val lastSyncText: MutableStateFlow<String> = MutableStateFlow("")

    /**
     * Read from preferences on each access. A value of 0 means no sync has been recorded.
     */
    val lastSyncTime: Long
        get() = preferences?.getLong(lastSyncKey, 0) ?: 0

    init {
        fetchUnsynchronizedDataSize()
    }

    private fun updateLastSyncText() {
        // With 0 the text is the not-synchronized-yet string. Any other value becomes a span
        // relative to now, such as "5 minutes ago".
        lastSyncText.value = if (lastSyncTime == 0L) {
            context.resources.getString(R.string.not_synchronized_yet)
        } else {
            DateUtils.getRelativeTimeSpanString(lastSyncTime).toString()
        }
    }

    private fun fetchUnsynchronizedDataSize() {
        // GlobalScope is not bound to the screen, so a report can still set the text after
        // unregisterListeners has run.
        GlobalScope.launch {
            // The text is published on the main thread
            val callback = { text: String ->
                GlobalScope.launch {
                    withContext(Dispatchers.Main) {
                        unsyncedText.value = text
                    }
                }
            }

            withContext(Dispatchers.IO) {
                // Without a stored email the block returns without reporting, and the text keeps
                // its previous value.
                val email = CalbevoPreferences.getInstance().email ?: return@withContext
                val application = context.applicationContext as CalbevoApplication
                application.storage?.computeUnsyncedSize(email, object : VitalsDatabaseHelper.ProgressListener {
                    // The text is updated on every progress call, whatever the value of
                    // isFinished.
                    override fun onProgress(bytes: Long, isFinished: Boolean) {
                        callback.invoke(
                            if (bytes < 0) {
                                context.resources.getString(R.string.unsynchronized_data_error)
                            } else if (bytes == 0L) {
                                context.resources.getString(R.string.all_synced)
                            } else {
                                val megaBytes = UnitUtils.bytesToMegaBytes(bytes)
                                context.resources.getString(R.string.unsynchronized_data_text, megaBytes)
                            }
                        )
                    }
                })
            }
        }
    }

    /**
     * Ticks and finished syncs both run a full refresh, which also starts a new size computation.
     */
    override fun onTick() {
        refresh()
    }

    override fun onSynchronized() {
        refresh()
    }

    fun refresh() {
        updateLastSyncText()
        fetchUnsynchronizedDataSize()
    }

    /**
     * The same instance is added as both a listener and a callback. unregisterListeners must
     * remove it from both.
     */
    fun registerListeners() {
        SynchronizationManager.getInstance().addListener(this)
        SynchronizationManager.getInstance().addCallback(this)
    }

    fun unregisterListeners() {
        SynchronizationManager.getInstance().removeListener(this)
        SynchronizationManager.getInstance().removeCallback(this)
    }

    /**
     * Each save writes the flow's current value, so the flow must be set before the call. apply
     * writes to storage asynchronously.
     */
    fun saveKeepLocalData() = preferences?.edit()?.putBoolean(keepLocalKey, keepLocalData.value)?.apply()
    fun saveSyncEnabled() = preferences?.edit()?.putBoolean(syncEnabledKey, syncEnabled.value)?.apply()
    fun saveWifiOnly() = preferences?.edit()?.putBoolean(wifiOnlyKey, wifiOnly.value)?.apply()


}

/**
 * Either name refers to the same class.
 */
typealias SyncSettingsViewModel = SyncSettingsFragmentViewModel
