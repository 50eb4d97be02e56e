/*
 * Opens the profile settings screen as a signed-in user. It checks that the toolbar is shown and
 * serves as the support action bar, that the full-name title is listed, and that the name edit
 * field is visible.
 */
package com.calbevo.settings

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.calbevo.R
import com.calbevo.activities.profilesettings.ProfileSettingsActivity
import com.calbevo.launchApp
import com.calbevo.screenTexts
import com.calbevo.signedIn
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileSettingsTest {
    @Test fun toolbarAndPreferenceScreen() {
        signedIn()
        // The cast gives access to supportActionBar.
        val profile = launchApp(ProfileSettingsActivity::class.java.name) as AppCompatActivity
        assertTrue(profile.requireViewById<View>(R.id.toolbar_profile_settings).isShown && profile.supportActionBar!!.isShowing)
        assertTrue(screenTexts(profile).toString(), profile.getString(R.string.full_name) in screenTexts(profile))
        assertTrue(profile.requireViewById<View>(R.id.prefEditText).isShown)
    }
}
