package com.calbevo.dashboard

import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.calbevo.R
import com.calbevo.application.CalbevoApplication
import com.calbevo.managers.SynchronizationManager
import com.calbevo.measurement.MeasurementRecordBuilder
import com.calbevo.network.models.TemperatureSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.sql.Timestamp
import java.util.Calendar
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class SummaryTest {
    private val app = ApplicationProvider.getApplicationContext<CalbevoApplication>()
    private val midnight = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** A ten-minute session as the measurement service stores it. */
    private fun record(start: Long, pulse: IntArray, respirationRate: IntArray, temperature: Float) =
        app.storage!!.insertMeasurement(EMAIL, MeasurementRecordBuilder()
            .setSignal(FloatArray(500) { it / 500f }, 0, 500).setAux(FloatArray(50), 0, 50)
            .setCounts(pulse).setHeartRates(respirationRate)
            .setTemperatureSessions(listOf(TemperatureSession().apply { `object` = temperature }))
            .setTags(listOf("WALKING")).setTimestamp(Timestamp(start)).setTimeMillis(600_000L))!!

    @Test fun serverValuesOfTheDayThenThePhonesOwnDataAndRetryWhenTheServerIsAway() {
        val server = signedIn()
        // today's session goes up the way the app sends it (its scheduler's tick), on any network
        app.preferences!!.edit().putBoolean(app.getString(R.string.synchronize_data_key), true)
            .putBoolean(app.getString(R.string.synchronize_data_only_wifi_key), false).commit()
        record(midnight + 60_000, intArrayOf(70, 80), intArrayOf(14, 16), 36.6f)
        thread { SynchronizationManager.getInstance().requestSync() }.join()
        waitFor("the upload") { server.getUploadedSessions(EMAIL).size == 1 }
        // yesterday's session was kept on the phone only
        app.storage!!.markSynchronized(record(midnight - 43_200_000, intArrayOf(62), intArrayOf(13), 35.9f))

        val a = dashboard()
        // the server's daily pulse / temperature / respiration, calories (pulse / 60 per minute), zones
        waitFor("today's values") { listOf("75", "36.6", "15", "12", "10 m").all { a.shows(it) } }
        val t = texts()
        assertTrue(t.toString(), t.indexOf("MEASUREMENTS") < t.indexOf("CALORIES") && t.indexOf("CALORIES") < t.indexOf("HEART RATE ZONES"))

        // the server away: measurements fall back to the phone's database, the other two show the error
        server.stop()
        a.requireViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        waitFor("yesterday offline") { listOf("62", "35.9", "13").all { a.shows(it) } && texts().count { it == "Connection Error" } == 2 }

        // back: retry reloads; an empty day shows no zones and 0 kcal
        System.setProperty("calbevo.server", server.start())
        click("Retry"); click("Retry")
        waitFor("yesterday online") { "Connection Error" !in texts() && a.shows("No Data") }
        assertTrue(texts().toString(), a.shows("0"))
    }
}
