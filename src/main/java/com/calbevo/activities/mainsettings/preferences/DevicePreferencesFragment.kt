/*
 * Shows the device preference screen and opens the matching system settings page when the GPS,
 * notification or Bluetooth entry is tapped. Keys are compared with string resources, and any
 * other key opens nothing.
 */
package com.calbevo.activities.mainsettings.preferences

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.calbevo.R

class DevicePreferencesFragment : PreferenceFragmentCompat() {

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        var intent: Intent?

        when (preference?.key) {
            getString(R.string.pref_key_system_gps) -> {
                intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            }

            // Before Android O, no intent is built and a tap on the notification entry does
            // nothing here.
            getString(R.string.pref_device_notification) -> {
                intent = null

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // This opens the system notification settings for this app's package,
                    // preselecting the named channel.
                    intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, context?.packageName)
                            .putExtra(Settings.EXTRA_CHANNEL_ID, "calbevo_channel_with_sound")
                }
            }

            getString(R.string.pref_key_system_bluetooth) -> {
                intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
            }

            else -> {
                intent = null
            }

        }

        if (intent != null) {
            startActivity(intent)
        }

        // The default handling still runs, whether or not a system page was started.
        return super.onPreferenceTreeClick(preference)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.fragment_preferences_device)
    }


    companion object {
        fun create(): DevicePreferencesFragment {
            return DevicePreferencesFragment()
        }
    }
}
