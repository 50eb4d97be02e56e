/*
 * Shows the top-level preference list and turns taps on its entries into presenter calls. Most of
 * these calls switch the settings child screen, and support opens a separate activity.
 * MainSettingsFragment sets the presenter right after creating this screen.
 */
package com.calbevo.activities.mainsettings.preferences

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.calbevo.R
import com.calbevo.base.BaseView
import com.calbevo.activities.mainsettings.MainSettingsPresenter

class GeneralPreferencesFragment : PreferenceFragmentCompat(), BaseView<MainSettingsPresenter> {
  private var presenter: MainSettingsPresenter? = null

  override fun onPreferenceTreeClick(preference: Preference): Boolean {
    // A key that matches no branch, or any tap while the presenter is null, triggers no
    // navigation.
    when (preference?.key) {
      getString(R.string.pref_key_screen_debug) -> {
        presenter?.showDebugSettings()
      }

      getString(R.string.pref_key_screen_profile) -> {
        presenter?.showProfile()
      }

      getString(R.string.pref_key_screen_about) -> {
        presenter?.showAbout()
      }

      getString(R.string.pref_screen_data) -> {
        presenter?.showDataSettings()
      }

      getString(R.string.pref_key_screen_support) -> {
        presenter?.openSupport()
      }

      getString(R.string.pref_key_screen_privacy) -> {
        presenter?.showPreferences()
      }
    }
    // The superclass is always called, so default preference handling runs after the presenter
    // call.
    return super.onPreferenceTreeClick(preference)
  }

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    addPreferencesFromResource(R.xml.fragment_preferences_main)
  }

  override fun setPresenter(presenter: MainSettingsPresenter) {
    this.presenter = presenter
  }

  companion object {
    fun create(): GeneralPreferencesFragment {
      return GeneralPreferencesFragment()
    }
  }
}
