package com.calbevo.covid

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import com.calbevo.api.ApiClient
import com.calbevo.dashboard.EMAIL
import com.calbevo.dashboard.signedIn
import com.calbevo.dashboard.texts
import com.calbevo.models.UserEvents
import com.calbevo.stubs.ApiServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A signed-in user of the COVID-19 study, Bluetooth on. */
fun covidUser(): ApiServer = signedIn().also {
    it.setCovid19(EMAIL, true)
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
}

/** Posts an event as the app does (UTC ISO dates). */
fun postEvent(startMs: Long, type: String) {
    val iso = { t: Long -> java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(t) }
    ApiClient.createApi().postUserEvents(UserEvents(iso(startMs), iso(startMs + 900_000), type, "")).execute()
}

/** Lets time pass on the main looper, leaving the app's worker threads a moment, until [done] (at most [seconds] of real time). */
fun passUntil(what: String, seconds: Int = 10, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (System.currentTimeMillis() < end) {
        if (done()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
    assertTrue("timed out waiting for $what: ${texts()}", done())
}

fun <A : Activity> open(cls: Class<A>, intent: Intent): A = Robolectric.buildActivity(cls, intent).setup().get()

/** The intent [from] started last, as the system would see it. */
fun started(from: Activity): Intent? { shadowOf(Looper.getMainLooper()).idle(); return shadowOf(from).nextStartedActivity }
