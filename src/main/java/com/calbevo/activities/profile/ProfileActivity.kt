/*
 * Shows the Compose profile screen and refreshes the user's name on every resume through
 * ProfileService, writing it into the view model's fullName state. Logging out, whether the user
 * taps the button or the profile request answers 401, follows one fixed order. It first drops the
 * Bluetooth link and the connected device, then stops the measurement service, then clears stored
 * preferences and the cached profile. Last, it starts a fresh login task.
 */
package com.calbevo.activities.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.remember
import androidx.activity.compose.setContent
import com.calbevo.activities.login.LoginActivity
import com.calbevo.activities.mainsettings.MainSettingsActivity
import com.calbevo.activities.profile.ui.ProfileScreen
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.managers.CalbevoManager
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.network.models.ProfileCache
import com.calbevo.network.models.ProfileService
import com.calbevo.services.measurements.CalbevoMeasurementsService
import com.calbevo.theme.CalbevoTheme

class ProfileActivity : AppCompatActivity() {
    companion object Launcher {
        fun createIntent(context: Context): Intent = Intent(context, ProfileActivity::class.java)
    }

    private val viewModel = ProfileViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            CalbevoTheme {
                ProfileScreen(
                    viewModel = viewModel,
                    onSettingsClick = remember { { startActivity(Intent(this, MainSettingsActivity::class.java)) } },
                    onLogoutClick = remember { { performLogout() } }
                )
            }
        }
    }

    /**
     * Loading here rather than in onCreate re-fetches the name each time the user returns from
     * settings or another screen.
     */
    override fun onResume() {
        super.onResume()
        loadProfile()
    }

    private fun performLogout() {
        CalbevoBluetoothManager.getInstance()?.disconnect()
        // The disconnect is reported to CalbevoManager only when it still holds a device; with
        // none, this step is skipped.
        CalbevoManager.getInstance().calbevo?.let {
            CalbevoManager.getInstance().didDisconnectCalbevo(it)
        }

        stopService(CalbevoMeasurementsService.createIntent(this))

        clearSession()

        navigateToLogin()
    }

    private fun clearSession() {
        CalbevoPreferences.getInstance().clear()
        ProfileCache.setCachedProfile(null)
    }

    private fun navigateToLogin() {
        val intent = LoginActivity.FACTORY.createIntent(this)
        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back from the login screen
        // cannot reopen the profile.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun loadProfile() {
        ProfileService.getProfile { profile, requestError, statusCode ->
            if (statusCode == 401) {
                performLogout()

                return@getProfile
            }

            if (requestError != null) {
                Toast.makeText(this@ProfileActivity, requestError.message, Toast.LENGTH_LONG).show()
            } else if (profile != null) {
                viewModel.fullName.value = profile.fullName
            }
        }
    }
}
