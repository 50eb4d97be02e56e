package com.calbevo.settings

import androidx.test.core.app.ApplicationProvider
import com.calbevo.R
import com.calbevo.activities.mainsettings.MainSettingsActivity
import com.calbevo.application.CalbevoApplication
import com.calbevo.launchApp
import com.calbevo.managers.SynchronizationManager
import com.calbevo.screenTexts
import com.calbevo.signedIn
import com.calbevo.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1500dp")
class SyncSettingsTest {
    @Test fun eachSwitchIsStoredAppliedAndShownAgain() {
        signedIn()
        val app = ApplicationProvider.getApplicationContext<CalbevoApplication>()
        val sync = SynchronizationManager.getInstance()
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

        labels.forEach { clickCompose(first, it) }
        val flipped = defaults.map { !it }
        assertEquals(flipped, shown(first))
        assertEquals(flipped, stored())
        assertEquals(flipped, listOf(sync.enabled, sync.gated, sync.keepLocal))

        assertEquals(flipped, shown(open()))
    }
}
