/*
 * Checks where the launcher sends the app for a given stored token. startWith resets the
 * preferences and the cached profile, stores the token, starts SplashActivity and returns the
 * class of the first screen it opens, so the cases run one after another in a single test. A token
 * the server knows leads home, and the study flag selects the COVID home. An unknown token clears
 * the session, and with the server stopped the token is kept.
 */
package com.calbevo.account

import androidx.test.core.app.ApplicationProvider
import com.calbevo.activities.login.LoginActivity
import com.calbevo.activities.permissions.PermissionsActivity
import com.calbevo.activities.splash.SplashActivity
import com.calbevo.application.CalbevoApplication
import com.calbevo.covid19.main.Covid19MainActivity
import com.calbevo.dashboard.DashboardActivity
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.network.models.cachedProfile
import com.calbevo.services.measurements.CalbevoMeasurementsService
import com.calbevo.startServer
import com.calbevo.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The launcher (SplashActivity) with a stored token. */
@RunWith(RobolectricTestRunner::class)
class SplashRoutingTest {
    @get:Rule val retrofit = RetrofitOnMainThread()

    @Test fun aValidTokenOpensTheHomeOfTheProfileOnlyAnExpiredOneLogsOut() {
        val server = startServer()
        val app = ApplicationProvider.getApplicationContext<CalbevoApplication>()
        val prefs = CalbevoPreferences.getInstance()
        // Waits with peekNextStartedActivity, which leaves the intent queued, then takes it with
        // nextStartedActivity.
        fun startWith(token: String): String {
            prefs.clear()
            cachedProfile = null
            prefs.token = token
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            waitFor("the next screen") { shadowOf(splash).peekNextStartedActivity() != null }
            return shadowOf(splash).nextStartedActivity.component!!.className
        }

        // addUser returns the new user's token, so this start uses a valid token and an ordinary
        // profile.
        assertEquals(DashboardActivity::class.java.name, startWith(server.addUser("ann@example.com", "pw")))
        val covidToken = server.addUser("cody@example.com", "pw")
        server.setCovid19("cody@example.com", true)
        assertEquals(Covid19MainActivity::class.java.name, startWith(covidToken))

        // For a token the server does not know, the app lands on onboarding, drops the token and
        // the cached profile, and stops the measurements service.
        assertEquals(PermissionsActivity::class.java.name, startWith("expired"))
        assertFalse(prefs.hasToken())
        assertNull(cachedProfile)
        assertEquals(CalbevoMeasurementsService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)

        // only a 401 logs out: without an answer the token stays, and a later run goes to login
        server.stop()
        // Setting the first-run flag marks onboarding as done, so a start that gets no answer from
        // the server goes on to login.
        app.preferences!!.edit()
            .putBoolean("KeyAppFirstRun", true).commit()
        assertEquals(LoginActivity::class.java.name, startWith("any"))
        assertTrue(prefs.hasToken())
    }
}
