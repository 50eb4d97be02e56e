/*
 * Checks the sync status screen, which shows one row per day with that day's state. Three sessions
 * are inserted: a synced and an unsynced one on the same day, and one marked corrupted on the next
 * day. The test reads the rows' status texts, clicks the first day's bin, then checks both the
 * database and the screen. Finally, a session added while the activity is paused must appear after
 * resume.
 */
package com.calbevo.settings

import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.calbevo.R
import com.calbevo.activities.syncstatus.SyncStatusActivity
import com.calbevo.application.CalbevoApplication
import com.calbevo.measurement.MeasurementRecordBuilder
import com.calbevo.screenTexts
import com.calbevo.signedIn
import com.calbevo.util.DateTimeUtils
import com.calbevo.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.sql.Timestamp

@RunWith(RobolectricTestRunner::class)
class SyncStatusTest {
    @Test fun aRowPerDayAndTheBinDeletesOnlyThatDaysSyncedSessions() {
        signedIn()
        val app = ApplicationProvider.getApplicationContext<CalbevoApplication>()
        val db = app.storage!!
        fun record(start: String) = db.insertMeasurement("ann@example.com", MeasurementRecordBuilder()
            .setSignal(floatArrayOf(1f, 2f), 0, 2).setTags(listOf("WALKING")).setTimestamp(Timestamp.valueOf(start)).setTimeMillis(60_000L))!!
        // Day one holds a synced and an unsynced session; the expected row state is
        // unsynchronized, so the unsynced session decides the day's state.
        val synced = record("2026-01-10 09:00:00.0").also { db.markSynchronized(it) }
        val unsynced = record("2026-01-10 11:00:00.0")
        val corrupted = record("2026-01-11 11:00:00.0").also { db.markCorrupted(it) }
        fun ids() = db.loadSessions("ann@example.com", Timestamp.valueOf("2026-01-09 00:00:00.0"),
            Timestamp.valueOf("2026-01-12 00:00:00.0")).map { it.sessionId }

        val screen = Robolectric.buildActivity(SyncStatusActivity::class.java).setup()
        val status = screen.get()
        val day1 = DateTimeUtils.formatDate(Timestamp.valueOf("2026-01-10 00:00:00.0"))
        val day2 = DateTimeUtils.formatDate(Timestamp.valueOf("2026-01-11 00:00:00.0"))
        waitFor("the days") { day2 in screenTexts(status) }
        // The date label sits two levels below the row view, so its grandparent is the row holding
        // the status text and the bin.
        fun row(day: String) = textView(status, day)!!.parent.parent as View
        fun state(day: String) = row(day).requireViewById<TextView>(R.id.tv_sync_status_info).text.toString()
        assertEquals(app.getString(R.string.sync_status_unsynchronized), state(day1))
        assertEquals(app.getString(R.string.sync_status_error), state(day2))

        row(day1).requireViewById<View>(R.id.iv_sync_status_delete).performClick()
        waitFor("the synced session gone") { synced !in ids() }
        // The bin removed only the synced session: the unsynced one of the same day and the other
        // day's corrupted one remain.
        assertEquals(listOf(unsynced, corrupted), ids())
        waitFor("the row gone") { day1 !in screenTexts(status) }

        // a day recorded while the screen is away shows when it returns
        screen.pause()
        // Recorded while paused, so it can only show up if the screen reloads its days on resume.
        record("2026-01-12 11:00:00.0")
        screen.resume()
        val day3 = DateTimeUtils.formatDate(Timestamp.valueOf("2026-01-12 00:00:00.0"))
        waitFor("the new day") { day3 in screenTexts(status) }
    }
}
