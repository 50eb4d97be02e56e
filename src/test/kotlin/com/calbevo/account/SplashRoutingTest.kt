package com.calbevo.account

import com.calbevo.activities.permissions.PermissionsActivity
import com.calbevo.activities.splash.SplashActivity
import com.calbevo.covid19.main.Covid19MainActivity
import com.calbevo.dashboard.DashboardActivity
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.network.models.cachedProfile
import com.calbevo.stubs.ApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 6: the launcher (SplashActivity) with a stored token. */
@RunWith(RobolectricTestRunner::class)
class SplashRoutingTest {
    @Test fun aValidTokenOpensTheHomeOfTheProfileAnExpiredOneLogsOut() {
        retrofitAnswersOnMainThread()
        val server = ApiServer(0)
        System.setProperty("calbevo.server", server.start())
        val prefs = CalbevoPreferences.getInstance()
        fun startWith(token: String): String {
            prefs.clear()
            cachedProfile = null
            prefs.setToken(token)
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            waitFor("the next screen") { shadowOf(splash).peekNextStartedActivity() != null }
            return shadowOf(splash).nextStartedActivity.component!!.className
        }

        assertEquals(DashboardActivity::class.java.name, startWith(server.addUser("ann@example.com", "pw")))
        val covidToken = server.addUser("cody@example.com", "pw")
        server.setCovid19("cody@example.com", true)
        assertEquals(Covid19MainActivity::class.java.name, startWith(covidToken))

        assertEquals(PermissionsActivity::class.java.name, startWith("expired"))
        assertFalse(prefs.hasToken())
        assertNull(cachedProfile)
    }
}
