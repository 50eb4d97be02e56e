/*
 * Drives the first-run onboarding in PermissionsActivity under Robolectric, checking the page
 * order, the system requests two pages make, and how the flow ends. The first test launches the
 * app with location turned off and pages forward by clicking visible button texts. It answers the
 * permission request by hand and drains the activities the screen started. The second test builds
 * the activity directly with canLogin set to false. Both rely on the order Health, Performance,
 * Location, Notifications and, only when login is allowed, the account page.
 */
package com.calbevo.account

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.calbevo.activities.login.LoginActivity
import com.calbevo.activities.permissions.PermissionsActivity
import com.calbevo.application.CalbevoApplication
import com.calbevo.launchApp
import com.calbevo.screenTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The onboarding pages of a first run, the system requests of two of them, and their end. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    /**
     * The application under test, used for its string resources, its shadow and its preferences.
     */
    private val app = ApplicationProvider.getApplicationContext<CalbevoApplication>()

    @Test fun firstRunStepsThroughThePagesAsksTheSystemAndEndsOnLogin() {
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Location stays switched off, so once the permission is granted the screen also has to
        // ask for the location settings, which is checked below.
        shadowOf(locationManager).setLocationEnabled(false)
        val onboarding = launchApp()
        assertEquals(PermissionsActivity::class.java, onboarding.javaClass)
        // A local function, so each assertion reads the texts on screen after the latest click
        // rather than an earlier snapshot.
        fun shown() = screenTexts(onboarding)

        assertTrue(shown().toString(), shown().containsAll(listOf("Health", app.getString(com.calbevo.R.string.health_description), "Next")))
        clickText(onboarding, "Next")
        assertTrue(shown().toString(), "Performance" in shown())
        clickText(onboarding, "Next")
        assertTrue(shown().containsAll(listOf("Location access", "Enable", "Maybe later")))

        clickText(onboarding, "Enable")
        val request = shadowOf(onboarding).lastRequestedPermission
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0])
        // from Android 11 a request for fine and background location together is ignored: fine alone
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        // Robolectric gives no permission answer by itself. The test grants the permissions, then
        // calls the result callback with one PERMISSION_GRANTED per requested permission, here
        // only one.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        onboarding.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // nextStartedActivity pops one intent per call and returns null when none remain, which
        // ends the sequence. Every started intent's action is collected, so the settings request
        // need not come first.
        val asked = generateSequence { shadowOf(onboarding).nextStartedActivity }.map { it.action }.toList()
        assertTrue(asked.toString(), Settings.ACTION_LOCATION_SOURCE_SETTINGS in asked)

        assertTrue(shown().toString(), "Notifications" in shown())
        clickText(onboarding, "Enable")
        val notificationSettings = shadowOf(onboarding).nextStartedActivity
        // The action is compared as a literal string, and the intent must also carry this app's
        // package in EXTRA_APP_PACKAGE.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notificationSettings.action)
        assertEquals(app.packageName, notificationSettings.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        assertTrue(shown().containsAll(listOf("Your account", "Log in", "Register")))
        // The first-run flag stays false through all the pages and becomes true only with the Log
        // in click.
        assertFalse(app.preferences!!.getBoolean("KeyAppFirstRun", false))
        clickText(onboarding, "Log in")
        assertTrue(app.preferences!!.getBoolean("KeyAppFirstRun", false))
        assertEquals(LoginActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component!!.className)
        assertTrue(onboarding.isFinishing)
    }

    @Test fun withoutLoginItEndsAtNotifications() {
        // With canLogin false, no account page follows the notifications page.
        val intent = PermissionsActivity.createIntent(app, canLogin = false)
        val onboarding = Robolectric.buildActivity(PermissionsActivity::class.java, intent).setup().get()
        clickText(onboarding, "Next")
        clickText(onboarding, "Next")
        // This skips the location page. The second skip, on notifications, ends onboarding: the
        // activity finishes while its last page is still shown.
        clickText(onboarding, "Maybe later")
        assertTrue("Notifications" in screenTexts(onboarding))
        clickText(onboarding, "Maybe later")
        assertTrue(onboarding.isFinishing)
        assertTrue("Notifications" in screenTexts(onboarding))
    }
}
