/*
 * Shows the debug preference screen. Every clicked key is logged under the class name, and the
 * sync-now key starts a sync request.
 */
package com.calbevo.activities.mainsettings.preferences

import android.os.Bundle
import android.util.Log
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.calbevo.R
import com.calbevo.managers.SynchronizationManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DebugPreferencesFragment : PreferenceFragmentCompat() {

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        preference?.key?.let { Log.d(DebugPreferencesFragment::class.java.simpleName, it) }
        // "Sync now" asks for a sync off the main thread, as the examination does.
        if (preference.key == getString(R.string.pref_key_sync_now)) {
            // The coroutine is not tied to this fragment's lifecycle, so it keeps running if the
            // screen is closed.
            GlobalScope.launch { SynchronizationManager.getInstance().requestSync() }
        }

        // Calling super keeps the library's default click handling for every preference, including
        // sync-now.
        return super.onPreferenceTreeClick(preference)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.fragment_preferences_debug)
    }

    companion object {
        fun create(): DebugPreferencesFragment {
            return DebugPreferencesFragment()
        }
    }
}
