/*
 * Info row showing how long ago the last sync was, read from this preference's persisted long; it
 * refreshes on every bind and on click.
 */
package com.calbevo.view

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import com.calbevo.R

class CustomInfoLastSyncPreference(context: Context, attrs: AttributeSet?) : CustomInfoPreference(context, attrs) {
    /**
     * Set by the first bind; until then infoTextSettings is unbound, so refreshSyncInfo does
     * nothing.
     */
    private var bound = false

    override fun onPreferenceClick() {
        refreshSyncInfo()
    }

    fun refreshSyncInfo() {
        if (!bound) return
        infoTextSettings?.setText(R.string.pref_info_lastsync_syncing)
        updateLastSyncText()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        bound = true
        refreshSyncInfo()
    }


    private fun updateLastSyncText() {
        val lastSyncTimestamp = getPersistedLong(0L)
        // A stored 0, also the default when nothing is persisted, shows the not-synced text; any
        // other value is shown relative to now.
        val formattedTime: CharSequence =
            if (lastSyncTimestamp == 0L) context.resources.getString(R.string.pref_info_lastsync_not_synced)
            else DateUtils.getRelativeTimeSpanString(lastSyncTimestamp)
        infoTextSettings?.text = formattedTime
    }
}
