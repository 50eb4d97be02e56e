/*
 * Hosts the Compose permission flow and turns its button presses into Android actions: a location
 * permission request, the app notification settings screen, or a move to login and registration.
 * PermissionsView gets the pager and a set of callbacks. For each page, the activity runs that
 * page's side effect and then calls the callback it was handed. Location results arrive in
 * onRequestPermissionsResult, which runs the callback saved in pendingCallback. The ARG_CAN_LOGIN
 * extra, set by createIntent, decides whether the Notifications page finishes the activity or runs
 * its callback as the other pages do.
 */
package com.calbevo.activities.permissions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.remember
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import com.calbevo.activities.login.LoginActivity
import com.calbevo.activities.register.RegisterActivity
import com.calbevo.application.CalbevoApplication
import com.calbevo.services.gps.GPSService
import com.calbevo.theme.CalbevoTheme

class PermissionsActivity : AppCompatActivity() {
    private val pager = PermissionPager()
    /**
     * Holds the callback of the location request until onRequestPermissionsResult runs it.
     */
    private var pendingCallback: (() -> Unit)? = null

    private fun requestLocationPermission(callback: () -> Unit) {
        // When every required permission is already granted, no dialog is shown and the callback
        // runs at once.
        if (!hasAllPermissions()) {
            pendingCallback = callback
            // Request code 1 identifies the location permission request
            requestPermissions(
                requiredPermissions,
                1,
            )
        } else {
            callback()
        }
    }

    private fun openNotificationSettings(callback: (() -> Unit)?) {
        // The notification settings screen opens only on API 26 and above. On older devices
        // nothing is started, but the callback still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startActivity(
                Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    .putExtra(Settings.EXTRA_CHANNEL_ID, "calbevo_channel_with_sound"),
            )
        }
        callback?.invoke()
    }

    /**
     * True only if every entry of requiredPermissions is granted; on API 29 that includes
     * background location.
     */
    private fun hasAllPermissions(): Boolean =
        requiredPermissions.all { permissionName ->
            ContextCompat.checkSelfPermission(this, permissionName) ==
                PackageManager.PERMISSION_GRANTED
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Defaults to true when the extra is absent, as when the activity is started without
        // createIntent.
        val canLogin = intent.getBooleanExtra("ARG_CAN_LOGIN", true)
        setContent {
            CalbevoTheme {
                PermissionsView(
                    viewModel = pager,
                    onEnable = remember(canLogin) {
                        { page: PermissionPage, callback: () -> Unit ->
                            when (page) {
                                PermissionPage.Location -> requestLocationPermission(callback)
                                // Without login the flow stops at Notifications: the settings
                                // screen opens and the activity finishes without running the
                                // callback.
                                PermissionPage.Notifications -> {
                                    if (!canLogin) {
                                        openNotificationSettings(null)
                                        finish()
                                    } else {
                                        openNotificationSettings(callback)
                                    }
                                }

                                else -> callback()
                            }
                        }
                    },
                    onMaybeLater = remember(canLogin) {
                        { page: PermissionPage ->
                            if (page == PermissionPage.Notifications &&
                                !canLogin
                            ) {
                                // Skipping Notifications without login finishes the activity and
                                // returns false; every other page, and the login case, returns
                                // true.
                                finish()
                                false
                            } else {
                                true
                            }
                        }
                    },
                    onExit = remember {
                        {
                            // Sets KeyAppFirstRun to true in the application preferences, if they
                            // exist, before leaving; the login and register handlers do the same.
                            val editor = (application as CalbevoApplication).preferences?.edit()
                            editor?.putBoolean("KeyAppFirstRun", true)?.apply()
                            finish()
                        }
                    },
                    onLogin = remember {
                        {
                            val editor = (application as CalbevoApplication).preferences?.edit()
                            editor?.putBoolean("KeyAppFirstRun", true)?.apply()
                            startActivity(LoginActivity.FACTORY.createIntent(this))
                            finish()
                        }
                    },
                    onRegister = remember {
                        {
                            val editor = (application as CalbevoApplication).preferences?.edit()
                            editor?.putBoolean("KeyAppFirstRun", true)?.apply()
                            // Login is started before Register, so Register is shown on top of it.
                            startActivity(LoginActivity.FACTORY.createIntent(this))
                            startActivity(RegisterActivity.Launcher.createIntent(this))
                            finish()
                        }
                    },
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                // Both branches run the pending callback, so the flow goes on whether or not the
                // grant succeeded. Only when the grant succeeds and location is turned off does
                // the location settings screen also open.
                if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    if (!GPSService.isLocationEnabled(this)) {
                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                    pendingCallback?.invoke()
                } else {
                    pendingCallback?.invoke()
                }
            }
        }
    }

    companion object {
        /**
         * ACCESS_BACKGROUND_LOCATION exists only from API 29, so older devices request fine
         * location alone.
         * From API 30 a request that asks for both is ignored, so fine location is asked alone.
         */
        private val requiredPermissions =
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                )
            } else {
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            }

        /**
         * Passing false for canLogin makes the Notifications page finish the activity instead of
         * running its callback.
         */
        fun createIntent(context: Context, canLogin: Boolean = true) =
            Intent(context, PermissionsActivity::class.java).putExtra("ARG_CAN_LOGIN", canLogin)
    }
}
