/*
 * Checks the profile screen of a signed-in user against the test server. The profile loads, an
 * edited name is saved to the server and is shown again after a fresh start. The Settings and Sign
 * out buttons start the expected screens. cachedProfile is cleared before each launch, so the
 * screen has to fetch the profile again.
 */
package com.calbevo.account

import android.content.Intent
import com.calbevo.activities.login.LoginActivity
import com.calbevo.activities.mainsettings.MainSettingsActivity
import com.calbevo.activities.profile.ProfileActivity
import com.calbevo.launchApp
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.network.models.cachedProfile
import com.calbevo.screenTexts
import com.calbevo.startServer
import com.calbevo.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The profile of a logged-in user. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule val retrofit = RetrofitOnMainThread()

    @Test fun showsSavesTheNameOpensSettingsAndLogsOut() {
        cachedProfile = null
        val server = startServer()
        // The token the server returns for the new user becomes the stored token, so the app's
        // requests are made as that user.
        CalbevoPreferences.getInstance().token = server.addUser("ann@example.com", "secret")
        CalbevoPreferences.getInstance().email = "ann@example.com"

        val profile = launchApp(ProfileActivity::class.java.name)
        // cachedProfile is set only once the profile request has come back, so the email check
        // below runs against loaded data.
        waitFor("the profile") { cachedProfile != null }
        assertTrue(screenTexts(profile).toString(), "ann@example.com" in screenTexts(profile))
        typeInto(profile, "Ann Smith")
        clickText(profile, "Save")
        waitFor("the saved name") { server.getFullName("ann@example.com") == "Ann Smith" }

        cachedProfile = null // a new start of the app
        val again = launchApp(ProfileActivity::class.java.name)
        waitFor("the name") { "Ann Smith" in screenTexts(again) }

        clickText(again, "Settings")
        assertEquals(MainSettingsActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        clickText(again, "Sign out")
        val login = shadowOf(again).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // The flag is tested by masking because other flags may be set as well. Signing out must
        // also remove the stored token.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(CalbevoPreferences.getInstance().hasToken())
    }
}
