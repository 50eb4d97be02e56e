/*
 * Checks the profile part of the main settings screen. Its three sync switches must first show the
 * stored values. Clicking them must write the flipped values to the application and to
 * SynchronizationManager, and a reopened screen must still show them. A second case checks that
 * the unsynced-size text keeps following uploads after the activity is paused and resumed.
 */
package com.calbevo.settings

import androidx.test.core.app.ApplicationProvider
import com.calbevo.R
import com.calbevo.activities.mainsettings.MainSettingsActivity
import com.calbevo.application.CalbevoApplication
import com.calbevo.launchApp
import com.calbevo.managers.SynchronizationManager
import com.calbevo.measurement.MeasurementRecordBuilder
import com.calbevo.screenTexts
import com.calbevo.signedIn
import com.calbevo.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.sql.Timestamp
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1500dp")
class SyncSettingsTest {
    @Test fun eachSwitchIsStoredAppliedAndShownAgain() {
        signedIn()
        val app = ApplicationProvider.getApplicationContext<CalbevoApplication>()
        val sync = SynchronizationManager.getInstance()
        // open() launches the settings activity and goes straight to the profile row, so each call
        // gives a fresh screen built from the current stored values.
        fun open() = launchApp(MainSettingsActivity::class.java.name).also { clickRow(it, it.getString(R.string.title_profile)) }
        val labels = listOf(R.string.synchronize_data, R.string.synchronize_data_only_with_wifi, R.string.keep_local_data)
            .map { app.getString(it) }
        fun shown(a: android.app.Activity) = labels.map { switchOn(a, it) }
        fun stored() = listOf(app.isSynchronizeData, app.isSynchronizeOnlyWifi, app.isKeepLocalData)

        // nothing stored yet: the screen shows the app's defaults
        val first = open()
        val defaults = stored()
        assertEquals(defaults, shown(first))
        waitFor("the unsynced size") { app.getString(R.string.all_synced) in screenTexts(first) }

        // One click per switch, in label order, so each of the three values is expected to invert
        // exactly once.
        labels.forEach { clickCompose(first, it) }
        val flipped = defaults.map { !it }
        assertEquals(flipped, shown(first))
        assertEquals(flipped, stored())
        // The same flipped triple must reach SynchronizationManager's fields, which shows the
        // switches are applied and not only saved.
        assertEquals(flipped, listOf(sync.enabled, sync.gated, sync.keepLocal))

        // A new screen reading the flipped values shows they were persisted.
        assertEquals(flipped, shown(open()))
    }

    @Test fun afterTheScreenIsLeftAndResumedAnUploadStillUpdatesTheUnsyncedText() {
        signedIn()
        val app = ApplicationProvider.getApplicationContext<CalbevoApplication>()
        // Sync is on and not limited to Wi-Fi, so the later requestSync is not held back by the
        // network setting.
        app.preferences!!.edit().putBoolean(app.getString(R.string.synchronize_data_key), true)
            .putBoolean(app.getString(R.string.synchronize_data_only_wifi_key), false).commit()
        app.storage!!.insertMeasurement("ann@example.com", MeasurementRecordBuilder()
            .setSignal(FloatArray(500), 0, 500).setAux(FloatArray(50), 0, 50).setCounts(intArrayOf(70)).setTags(listOf("WALKING"))
            .setTimestamp(Timestamp.valueOf("2026-01-10 10:00:00.0")).setTimeMillis(60_000L))
        val screen = Robolectric.buildActivity(MainSettingsActivity::class.java).setup()
        val a = screen.get().also { clickRow(it, it.getString(R.string.title_profile)) }
        waitFor("the unsynced size") { screenTexts(a).any { it.endsWith("MB not synced yet") } }

        // the user switches apps and comes back to the same screen
        screen.pause().resume()
        // requestSync runs on its own thread and join waits for it. The paused and resumed screen
        // must then switch to the all-synced text, so it still reacts to uploads after resume.
        thread { SynchronizationManager.getInstance().requestSync() }.join()
        waitFor("all synced") { app.getString(R.string.all_synced) in screenTexts(a) }
    }
}
