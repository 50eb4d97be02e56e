/*
 * Shows in a settings row how much local data is still unsynced, updating the row's info text.
 * Each bind puts placeholder text in the row, marks the preference attached and starts a coroutine
 * on the IO dispatcher. That coroutine asks the application's storage to compute the unsynced size
 * for the stored email and gets results through a progress listener. Each report becomes a
 * message, which a callback posts to the main thread. refreshSummary repeats the same fetch, but
 * only after the first bind.
 */
package com.calbevo.view

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import com.calbevo.R
import com.calbevo.application.CalbevoApplication
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.measurement.VitalsDatabaseHelper
import com.calbevo.util.UnitUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomInfoUnsyncSizePreference(context: Context, attrs: AttributeSet) :
    CustomInfoPreference(context, attrs) {
    private var attached = false

    override fun onPreferenceClick() {
        refreshSummary()
    }

    fun refreshSummary() {
        // attached turns true only in onBindViewHolder, so a refresh requested before the first
        // bind does nothing.
        if (!attached) return
        infoTextSettings?.setText(R.string.unsynced_data_size_from_last_sync)
        fetchUnsynchronizedDataSize()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        infoTextSettings?.setText(R.string.unsynced_data_size_from_last_sync)
        // Set before the fetch starts, so later refreshSummary calls are allowed from here on.
        attached = true
        fetchUnsynchronizedDataSize()
    }

    private fun fetchUnsynchronizedDataSize() {
        // The result text is applied on the main thread
        val callback: (String) -> Unit = {
            GlobalScope.launch {
                // The listener may report from a background thread, so the text change is moved to
                // the Main dispatcher.
                withContext(Dispatchers.Main) {
                    infoTextSettings?.text = it
                }
            }
        }
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                // With no stored email the job ends without any report, and the placeholder text
                // stays.
                val email = CalbevoPreferences.getInstance().email ?: return@withContext
                val app = context.applicationContext as CalbevoApplication
                val progressListener = object : VitalsDatabaseHelper.ProgressListener {
                    override fun onProgress(bytes: Long, done: Boolean) {
                        // A negative byte count means an error message, zero gives a fixed text,
                        // and a positive count is converted to megabytes and formatted into the
                        // resource string.
                        val string = when {
                            bytes < 0L -> context.resources.getString(R.string.unsynchronized_data_error)
                            bytes == 0L -> "Everything is synced"
                            else -> {
                                val megaBytes = UnitUtils.bytesToMegaBytes(bytes)
                                context.resources.getString(R.string.unsynchronized_data_text, megaBytes)
                            }
                        }
                        callback(string)
                    }
                }
                // If storage is null, no size is computed and no report is made.
                app.storage?.computeUnsyncedSize(email, progressListener)
            }
        }
    }
}
