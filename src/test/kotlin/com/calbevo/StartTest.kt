/*
 * Checks the launch route on a fresh install and after onboarding: the first launch ends on the
 * permissions screen showing "Health", and once the first-run preference is stored, a second
 * launch ends on the login screen.
 */
package com.calbevo

import androidx.test.core.app.ApplicationProvider
import com.calbevo.activities.login.LoginActivity
import com.calbevo.activities.permissions.PermissionsActivity
import com.calbevo.application.CalbevoApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test fun firstRunReachesOnboardingThenLaterRunsReachLogin() {
        val first = launchApp()
        assertEquals(PermissionsActivity::class.java, first.javaClass)
        // The text list is the failure message, so a miss shows what the screen did show.
        assertTrue(screenTexts(first).toString(), "Health" in screenTexts(first))

        // what finishing onboarding stores
        val app = ApplicationProvider.getApplicationContext<CalbevoApplication>()
        // commit writes before it returns, so the relaunch below reads the flag.
        app.preferences!!.edit().putBoolean("KeyAppFirstRun", true).commit()
        assertEquals(LoginActivity::class.java, launchApp().javaClass)
    }
}
