/*
 * Shows the static About preference screen from XML. It handles no clicks itself and offers a
 * create factory.
 */
package com.calbevo.activities.mainsettings.preferences

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import com.calbevo.R

class AboutPreferencesFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.fragment_preferences_about)
    }

    companion object {
        fun create(): AboutPreferencesFragment {
            return AboutPreferencesFragment()
        }
    }

}
