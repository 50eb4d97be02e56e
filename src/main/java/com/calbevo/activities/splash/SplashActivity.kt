/*
 * Routes the user from the splash screen by stored session state: without a token it goes to the
 * permissions or login screen, and with a token it fetches the profile first, logging out on a 401
 * and otherwise opening the start screen. Every branch finishes this activity, so the splash
 * screen is not left behind it.
 */
package com.calbevo.activities.splash

import androidx.appcompat.app.AppCompatActivity
import com.calbevo.activities.login.LoginActivity
import com.calbevo.application.CalbevoApplication
import com.calbevo.managers.BluetoothConnectionManager
import com.calbevo.managers.DeviceManager
import com.calbevo.managers.SessionPreferences
import com.calbevo.network.models.ProfileCache
import com.calbevo.network.models.ProfileService
import com.calbevo.services.measurements.CalbevoMeasurementsService
import com.calbevo.util.NavigationHelper

class SplashActivity : AppCompatActivity() {

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on creation, so coming back to this activity re-checks
        // the session and fetches the profile again.
        checkSession()
    }

    private fun checkSession() {
        if (!SessionPreferences.getInstance().hasToken()) {
            if ((application as CalbevoApplication).isFirstRun) {
                NavigationHelper.startPermissions(this)
            } else {
                startActivity(LoginActivity.FACTORY.createIntent(this))
            }
            finish()
            return
        }
        // The first two callback arguments are ignored; only the status code picks the route, so
        // any code other than 401 goes on to the start screen.
        ProfileService.fetchProfile { _, _, code ->
            // An expired session (HTTP 401) logs the user out
            if (code == 401) {
                logout()
            } else {
                // The lambda handed to openStartScreen repeats the no-token routing: permissions
                // on first run, login otherwise.
                NavigationHelper.openStartScreen(this) {
                    if ((application as CalbevoApplication).isFirstRun) {
                        NavigationHelper.startPermissions(this)
                    } else {
                        startActivity(LoginActivity.FACTORY.createIntent(this))
                    }
                }
                finish()
            }
        }
    }

    /**
     * Tears down device state before the session is cleared: drops the Bluetooth link, reports the
     * current device as disconnected if one is set, and stops the measurement service.
     */
    private fun logout() {
        BluetoothConnectionManager.getInstance()?.disconnect()
        DeviceManager.getInstance().calbevo?.let {
            DeviceManager.getInstance().didDisconnectCalbevo(it)
        }
        stopService(CalbevoMeasurementsService.createIntent(this))
        clearUserData()
        navigateToMain()
        finish()
    }

    private fun navigateToMain() {
        // Logout always lands on the permissions screen whatever isFirstRun holds, unlike the
        // routing in checkSession.
        NavigationHelper.startPermissions(this)
    }

    private fun clearUserData() {
        SessionPreferences.getInstance().clear()
        ProfileCache.setCachedProfile(null)
    }
}
