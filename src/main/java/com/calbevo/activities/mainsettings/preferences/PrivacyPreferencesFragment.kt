/*
 * Shows the privacy preference screen. Taps on its privacy-policy and permissions entries are
 * passed to the presenter, which launches the matching activities.
 */
package com.calbevo.activities.mainsettings.preferences

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.calbevo.R
import com.calbevo.base.BaseView
import com.calbevo.activities.mainsettings.MainSettingsPresenter

class PrivacyPreferencesFragment : PreferenceFragmentCompat(), BaseView<MainSettingsPresenter> {
    private var presenter: MainSettingsPresenter? = null

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // When the presenter is null, or the key is any other one, no navigation happens.
        when (preference?.key) {
            getString(R.string.pref_key_screen_privacy_policy) -> {
                presenter?.openPrivacyPolicy()
            }

            getString(R.string.pref_device_permissions) -> {
                presenter?.openPermissions()
            }
        }
        return super.onPreferenceTreeClick(preference)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.fragment_preferences)
    }

    /**
     * MainSettingsFragment sets this right after create, in showPreferences.
     */
    override fun setPresenter(presenter: MainSettingsPresenter) {
        this.presenter = presenter
    }

    companion object {
        fun create(): PrivacyPreferencesFragment {
            return PrivacyPreferencesFragment()
        }
    }
}
