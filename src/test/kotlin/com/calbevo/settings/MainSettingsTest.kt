/*
 * Walks the whole main settings screen as a signed-in user, against the stub server that signedIn
 * returns. It covers the unit toggles and the name field, the Device, Privacy, About and Debug
 * subscreens, and the sync status menu item. Subscreens are opened by clicking their rows and left
 * with onBackPressed, so each step starts from the top list. The Debug part inserts a session
 * straight into storage and reopens that subscreen, so it shows the new unsynced state before
 * syncing.
 */
package com.calbevo.settings

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.test.core.app.ApplicationProvider
import com.calbevo.BuildConfig
import com.calbevo.R
import com.calbevo.activities.mainsettings.MainSettingsActivity
import com.calbevo.activities.permissions.PermissionsActivity
import com.calbevo.activities.privacypolicy.PrivacyPolicyActivity
import com.calbevo.activities.syncstatus.SyncStatusActivity
import com.calbevo.application.CalbevoApplication
import com.calbevo.launchApp
import com.calbevo.measurement.MeasurementRecordBuilder
import com.calbevo.screenTexts
import com.calbevo.signedIn
import com.calbevo.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.sql.Timestamp

/**
 * The tall screen lets the list lay out every row at once. textViews only finds shown views, so a
 * row that was never laid out could not be clicked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1500dp")
class MainSettingsTest {
    @Test fun generalDevicePrivacyAboutDebugUnitsNameAndSyncStatusMenu() {
        val server = signedIn()
        val app = ApplicationProvider.getApplicationContext<CalbevoApplication>()
        val settings = launchApp(MainSettingsActivity::class.java.name)
        val s = { id: Int -> settings.getString(id) }
        val menu = settings.requireViewById<Toolbar>(R.id.toolbar_settings).menu
        // Each call removes one intent from the shadow's queue, so each assertion reads the intent
        // started by the click just before it.
        fun started() = shadowOf(settings).nextStartedActivity

        // units and name
        assertFalse(app.isTemperatureUnit || app.isDistanceUnit)
        clickRow(settings, s(R.string.pref_title_temperature_unit))
        clickRow(settings, s(R.string.pref_title_distance_unit))
        assertTrue(app.isTemperatureUnit && app.isDistanceUnit)
        val name = settings.requireViewById<TextView>(R.id.prefEditText)
        name.text = "Ann Lee"
        // The Done editor action submits the name, and the wait below confirms that it reached the
        // server stub.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor("the name on the server") { server.getFullName("ann@example.com") == "Ann Lee" }

        // Device: the system settings
        clickRow(settings, s(R.string.preferences_category_device))
        clickRow(settings, s(R.string.pref_title_system_gps))
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().action)
        clickRow(settings, s(R.string.pref_title_system_bluetooth))
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, started().action)
        clickRow(settings, s(R.string.pref_title_notifications))
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started().action)
        settings.onBackPressed()

        // Privacy: the policy page, onboarding again without login
        clickRow(settings, s(R.string.pref_title_privacy))
        clickRow(settings, s(R.string.title_privacy_policy))
        assertEquals(PrivacyPolicyActivity::class.java.name, started().component!!.className)
        clickRow(settings, s(R.string.pref_title_permissions))
        val permissions: Intent = started()
        assertEquals(PermissionsActivity::class.java.name, permissions.component!!.className)
        // The default passed here is true, so a false result proves the screen set the extra
        // explicitly.
        assertFalse(permissions.getBooleanExtra("ARG_CAN_LOGIN", true))
        settings.onBackPressed()

        // About
        clickRow(settings, s(R.string.preferences_category_about))
        assertTrue(screenTexts(settings).toString(), "Version ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})" in screenTexts(settings))
        settings.onBackPressed()

        // Debug: nothing recorded yet, so "Sync now" is off; a recorded session turns it on, and a click uploads it
        // the warning dot beside the button: shown only while there is unsynced data
        fun warning(title: Int) = (textView(settings, s(title))!!.parent.parent as View).requireViewById<View>(R.id.unsyncWarning)
        clickRow(settings, s(R.string.pref_screen_debug))
        assertTrue(s(R.string.pref_info_lastsync_not_synced) in screenTexts(settings))
        // Polled because the size text is filled in after the screen opens.
        waitFor("the unsynced size") { "Everything is synced" in screenTexts(settings) }
        waitFor("Sync now off") { textView(settings, s(R.string.sync_all)) != null }
        assertFalse(textView(settings, s(R.string.sync_all))!!.isEnabled)
        assertEquals(View.GONE, warning(R.string.sync_all).visibility)
        // Stored directly for the signed-in user, which creates one unsynced session. The Debug
        // screen is then left and reopened so it reads the new state.
        app.storage!!.insertMeasurement("ann@example.com", MeasurementRecordBuilder().setSignal(FloatArray(1000) { it / 1000f }, 0, 1000)
            .setAux(FloatArray(100), 0, 100).setTags(listOf("WALKING"))
            .setTimestamp(Timestamp.valueOf("2026-01-10 10:00:00.0")).setTimeMillis(60_000L))
        settings.onBackPressed()
        clickRow(settings, s(R.string.pref_screen_debug))
        waitFor("Sync now on") { textView(settings, s(R.string.sync_now))?.isEnabled == true }
        // Polled as well, since the colour can change after the button is enabled.
        waitFor("Sync now in its active colour") { textView(settings, s(R.string.sync_now))?.currentTextColor == settings.getColor(R.color.main_text_color) }
        assertEquals(View.VISIBLE, warning(R.string.sync_now).visibility)
        waitFor("the unsynced size") { screenTexts(settings).any { it.endsWith("MB not synced yet") } }
        // commit writes synchronously, so the setting is in place before the click below starts
        // the upload.
        app.preferences!!.edit().putBoolean(s(R.string.synchronize_data_key), true).commit()   // sync on, as home leaves it
        clickRow(settings, s(R.string.sync_now))
        waitFor("the upload") { server.getUploadedSessions("ann@example.com").size == 1 }
        settings.onBackPressed()

        // the sync status menu item shows on the sync screen only
        assertFalse(menu.findItem(R.id.sync_status).isVisible)
        clickRow(settings, s(R.string.title_profile))
        assertTrue(menu.findItem(R.id.sync_status).isVisible)
        menu.performIdentifierAction(R.id.sync_status, 0)
        assertEquals(SyncStatusActivity::class.java.name, started().component!!.className)
    }
}
