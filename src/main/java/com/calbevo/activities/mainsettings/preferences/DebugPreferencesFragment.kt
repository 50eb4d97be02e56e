package com.calbevo.activities.mainsettings.preferences

import android.os.Bundle
import android.util.Log
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.calbevo.R

/**
 * Debug sub-screen, which has no presenter.
 */
class DebugPreferencesFragment : PreferenceFragmentCompat() {

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // Logs the key of every clicked preference under the class name before default handling.
        preference?.key?.let { Log.d(DebugPreferencesFragment::class.java.simpleName, it) }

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
