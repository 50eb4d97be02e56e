/*
 * Tests the SQLite session storage behind VitalsDatabaseHelper and SessionRecord. It covers
 * inserting through MeasurementRecordBuilder, picking unsynced sessions for upload, deleting
 * synced sessions by day, measuring the unsynced size, and Parcel round trips. setUp checks that
 * the application's storage is the same helper SessionRecord queries, so rows written through one
 * are read through the other. record stores a one-minute session for the user and returns its row
 * id, which assertions compare against sessionId.
 */
package com.calbevo.models

import android.os.Parcel
import com.calbevo.application.CalbevoApplication
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.measurement.MeasurementRecordBuilder
import com.calbevo.measurement.VitalsDatabaseHelper
import com.calbevo.network.models.TemperatureSession
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.sql.Timestamp

/** Recorded sessions are stored in SQLite, picked one by one for upload, and deleted once synced. */
@RunWith(RobolectricTestRunner::class)
class SessionStorageTest {

    /**
     * Also set as the preferences email in setUp, because getLatestUnsyncedSessionsSince takes no
     * user argument.
     */
    private val user = "user@example.com"
    private lateinit var db: VitalsDatabaseHelper

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication() as CalbevoApplication
        // Set before any insert or query in each test.
        CalbevoPreferences.getInstance().email = user
        db = app.storage!!
        // The application shares one helper with the session records.
        assertSame(db, SessionRecord.database)
    }

    /**
     * The respiration array is passed to setHeartRates. The first test checks it comes back as
     * respirationRate.
     */
    private fun record(start: String, respirationRate: IntArray, temperature: Float): Long {
        val reading = TemperatureSession().apply { `object` = temperature }
        // No aux samples are set, so the row is stored without respiration samples, which the size
        // test depends on.
        val builder = MeasurementRecordBuilder()
            .setSignal(floatArrayOf(0.5f, -1f, 2f), 0, 3)
            .setHeartRates(respirationRate)
            .setTemperatureSessions(listOf(reading))
            .setTags(listOf("WALKING"))
            .setTimestamp(Timestamp.valueOf(start))
            .setTimeMillis(60_000L)
        // insertMeasurement returns a nullable id. !! makes a failed insert fail the test at once.
        return db.insertMeasurement(user, builder)!!
    }

    @Test
    fun storedSessionKeepsRespirationRateAndTemperatureApart() {
        val id = record("2026-01-10 10:00:00.0", intArrayOf(14, 15), 36.6f)

        // Limit 1 with no date gives the single newest unsynced session.
        val session = SessionRecord.getLatestUnsyncedSessionsSince(1, null)!!.single()

        assertEquals(id, session.sessionId)
        assertArrayEquals(intArrayOf(14, 15), session.respirationRate)
        assertEquals(36.6f, session.temperatureSessions!!.single().`object`, 0f)
        // A delta of 0: signal samples must come back exactly as stored.
        assertArrayEquals(floatArrayOf(0.5f, -1f, 2f), session.ecgSamples, 0f)
    }

    @Test
    fun corruptedAndSyncedSessionsAreNotPickedForUpload() {
        record("2026-01-10 10:00:00.0", intArrayOf(14), 36.6f)
        record("2026-01-10 12:00:00.0", intArrayOf(16), 36.8f)
        val both = SessionRecord.getLatestUnsyncedSessionsSince(10, null)!!
        assertEquals(2, both.size)

        // A session with unknownError is not synced, yet it drops out of the upload pick, leaving
        // only the other one.
        both[0].updateSyncStatus(SessionStatus.unknownError)
        val left = SessionRecord.getLatestUnsyncedSessionsSince(10, null)!!
        assertEquals(listOf(both[1].sessionId), left.map { it.sessionId })

        // With the second session synced too, nothing is left to pick.
        left[0].updateSyncStatus(SessionStatus.synced)
        assertTrue(SessionRecord.getLatestUnsyncedSessionsSince(10, null)!!.isEmpty())
    }

    @Test
    fun deletingSyncedSessionsOfADayKeepsUnsyncedOnes() {
        val synced = record("2026-01-10 09:00:00.0", intArrayOf(14), 36.6f)
        // Only the 09:00 session is marked synced. The 11:00 one on the same day stays unsynced.
        db.markSynchronized(synced)
        val unsynced = record("2026-01-10 11:00:00.0", intArrayOf(15), 36.7f)

        // The range spans the whole day, and only its synced rows are deleted.
        db.deleteSyncedSessionsInRange(
            user, Timestamp.valueOf("2026-01-10 00:00:00.0"), Timestamp.valueOf("2026-01-10 23:59:59.0")
        )

        // The load window is wider than the deleted day, so any surviving row from that day is
        // found.
        val left = db.loadSessions(
            user, Timestamp.valueOf("2026-01-09 00:00:00.0"), Timestamp.valueOf("2026-01-11 00:00:00.0")
        )
        assertEquals(listOf(unsynced), left.map { it.sessionId })
    }

    @Test
    fun withoutADateTheLimitTakesTheNewestSessions() {
        // 10:00 first, 12:00 second. With limit 1 and a null date, the pick must be the 12:00
        // session, so the limit keeps the newest.
        record("2026-01-10 10:00:00.0", intArrayOf(14), 36.6f)
        val newer = record("2026-01-10 12:00:00.0", intArrayOf(16), 36.8f)

        val latest = SessionRecord.getLatestUnsyncedSessionsSince(1, null)!!

        assertEquals(listOf(newer), latest.map { it.sessionId })
    }

    @Test
    fun unsyncedSizeCountsSessionsStoredWithoutRespiration() {
        record("2026-01-10 10:00:00.0", intArrayOf(14), 36.6f)   // no aux samples: RESPIRATION is NULL
        val reports = ArrayList<Pair<Long, Boolean>>()

        // Every progress report is collected. Only the last one is checked, and it must say
        // finished.
        db.computeUnsyncedSize(user, object : VitalsDatabaseHelper.ProgressListener {
            override fun onProgress(progressInBytes: Long, isFinished: Boolean) { reports += progressInBytes to isFinished }
        })

        val (size, finished) = reports.last()
        assertTrue(finished)
        // The total must exceed 28, showing the session stored with NULL respiration was counted
        // and not skipped.
        assertTrue("size $size", size > 28)
    }

    @Test
    fun sessionSurvivesParcelRoundTrip() {
        // Every listed field is set, including a negative pressure value. A mismatch between write
        // order and read order then shows up in the values.
        val session = SessionRecord().apply {
            sessionId = 7
            duration = 90_000
            ecgSamples = floatArrayOf(1f, 2f)
            pulse = intArrayOf(70)
            spo2 = intArrayOf(98)
            respirationRate = intArrayOf(14)
            startDate = Timestamp.valueOf("2026-01-10 10:00:00.0")
            temperatureSessions = listOf(TemperatureSession().apply { `object` = 36.6f })
            activities = listOf("RUNNING")
            synced = true
            pressure = shortArrayOf(3, -4)
        }
        val parcel = Parcel.obtain()
        session.writeToParcel(parcel, 0)
        // Rewinds to the start, because createFromParcel reads from the current position.
        parcel.setDataPosition(0)

        val copy = SessionRecord.createFromParcel(parcel)
        parcel.recycle()

        assertEquals(7L, copy.sessionId)
        assertEquals(90_000L, copy.duration)
        assertEquals(session.startDate, copy.startDate)
        assertArrayEquals(intArrayOf(14), copy.respirationRate)
        assertEquals(36.6f, copy.temperatureSessions!!.single().`object`, 0f)
        assertEquals(listOf("RUNNING"), copy.activities)
        assertTrue(copy.synced)
        assertArrayEquals(shortArrayOf(3, -4), copy.pressure)
    }

    @Test
    fun sessionWithoutDateOrTemperatureSurvivesParcelRoundTrip() {
        // No startDate or temperatureSessions. These must come back as null, and the fields
        // written after them must still read correctly.
        val session = SessionRecord().apply {
            sessionId = 8
            ecgSamples = floatArrayOf(1f, 2f)
            respirationSamples = floatArrayOf(0.1f, 0.2f)
            steps = intArrayOf(300)
            activities = listOf("WALKING")
        }
        val parcel = Parcel.obtain()
        session.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)

        val copy = SessionRecord.createFromParcel(parcel)
        parcel.recycle()

        assertEquals(8L, copy.sessionId)
        assertNull(copy.startDate)
        assertNull(copy.temperatureSessions)
        assertArrayEquals(floatArrayOf(0.1f, 0.2f), copy.respirationSamples, 0f)
        assertArrayEquals(intArrayOf(300), copy.steps)
        assertEquals(listOf("WALKING"), copy.activities)
    }
}
