package com.calbevo.settings

import android.content.Context
import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import com.calbevo.R
import com.calbevo.application.CalbevoApplication
import com.calbevo.managers.SynchronizationManager
import com.calbevo.measurement.MeasurementRecordBuilder
import com.calbevo.signedIn
import com.calbevo.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.sql.Timestamp
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class UploadTest {
    private val user = "ann@example.com"

    @Test fun uploadsTheOldestUnsyncedSessionThenShiftsOverlapsAndSetsBadDataAside() {
        val server = signedIn(user)
        val app = ApplicationProvider.getApplicationContext<CalbevoApplication>()
        val db = app.storage!!
        fun setting(key: Int, on: Boolean) = app.preferences!!.edit().putBoolean(app.getString(key), on).commit()
        fun record(start: String, millis: Long = 60_000L) = db.insertMeasurement(user, MeasurementRecordBuilder()
            .setSignal(FloatArray(500) { it / 500f }, 0, 500).setAux(FloatArray(50), 0, 50)
            .setCounts(intArrayOf(70, 72)).setTags(listOf("WALKING"))
            .setTimestamp(Timestamp.valueOf(start)).setTimeMillis(millis))!!
        fun stored() = db.loadSessions(user, Timestamp.valueOf("2026-01-01 00:00:00.0"), Timestamp.valueOf("2026-02-01 00:00:00.0"))
        fun uploaded() = server.getUploadedSessions(user)
        // the app's scheduler ticks on its own thread every 30 s
        fun tick() = thread { SynchronizationManager.getInstance().requestSync() }.join()
        val network = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val online = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

        // off: nothing goes
        setting(R.string.synchronize_data_key, false)
        record("2026-01-10 10:00:00.0")
        tick()
        // on, Wi-Fi only, no network: the gate holds it
        setting(R.string.synchronize_data_key, true)
        setting(R.string.synchronize_data_only_wifi_key, true)
        network.setActiveNetworkInfo(null)
        tick()
        Thread.sleep(300)
        assertEquals(0, uploaded().size)

        // network back: uploaded, then deleted as local data is not kept
        network.setActiveNetworkInfo(online)
        record("2026-01-10 12:00:00.0")
        tick()
        waitFor("both uploads") { uploaded().size == 2 && stored().isEmpty() }
        assertTrue(uploaded()[0], uploaded()[0].contains("\"startDate\":\"2026-01-10T") && uploaded()[0].contains("\"pulse\":[70,72]"))

        // kept locally: marked synced; overlapping the end of an uploaded session by 1 ms: shifted by 2 ms and sent again
        setting(R.string.keep_local_data_key, true)
        val overlapping = record("2026-01-10 10:00:59.999")
        tick()
        // ticking on: here Retrofit answers off the main thread, so the first attempt's file clean-up can race the retry
        waitFor("the shifted upload") { tick(); uploaded().size == 3 && stored().single().synced }
        val kept = stored().single()
        assertEquals(overlapping, kept.sessionId)
        assertEquals(Timestamp.valueOf("2026-01-10 10:01:00.001"), kept.startDate)

        // an end before its start: incorrect data format, set aside as corrupted
        val bad = record("2026-01-20 10:00:00.0", -60_000L)
        tick()
        waitFor("the bad session set aside") { stored().single { it.sessionId == bad }.pending }
        assertEquals(3, uploaded().size)
    }
}
