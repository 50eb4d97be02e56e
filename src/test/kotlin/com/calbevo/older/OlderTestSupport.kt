package com.calbevo.older

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calbevo.application.CalbevoApplication
import com.calbevo.measurement.MeasurementRecordBuilder
import com.calbevo.network.models.TemperatureSession
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.sql.Timestamp
import java.time.Duration
import kotlin.math.sin

val app: CalbevoApplication get() = ApplicationProvider.getApplicationContext()

/** Stores a session of [seconds] from [start] for [user] in the database, as the measurement service does. */
fun recordSession(user: String, start: Long, seconds: Int = 60, pulse: Int = 72, respiration: Int = 16, celsius: Float = 36.5f) {
    app.storage!!.insertMeasurement(user, MeasurementRecordBuilder()
        .setSignal(FloatArray(seconds * 500) { sin(it / 20f) }, 0, seconds * 500)
        .setAux(FloatArray(seconds * 25) { sin(it / 5f) }, 0, seconds * 25)
        .setCounts(IntArray(seconds) { pulse }).setHeartRates(IntArray(seconds) { respiration })
        .setTemperatureSessions(listOf(TemperatureSession().apply { `object` = celsius }))
        .setTags(listOf("WALKING")).setTimestamp(Timestamp(start)).setTimeMillis(seconds * 1000L))!!
}

/** Bluetooth on and location allowed, as the user leaves the phone before scanning. */
fun bluetoothReady() {
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
}

/** Lets time pass on the main looper, in steps that leave the app's worker threads a moment. */
fun pass(seconds: Double) = repeat((seconds * 10).toInt()) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    Thread.sleep(10)
}

fun passUntil(what: String, timeoutSeconds: Double = 30.0, done: () -> Boolean) {
    for (i in 0 until (timeoutSeconds * 10).toInt()) {
        if (done()) return
        pass(0.1)
    }
    throw AssertionError("timed out waiting for $what")
}

/** Builds the activity that [from] started last (it must be [cls]). */
fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
    var next: Intent? = shadowOf(from).nextStartedActivity
    while (next != null && next.component?.className != cls.name) next = shadowOf(from).nextStartedActivity
    if (next == null) throw AssertionError("${from.javaClass.simpleName} started no ${cls.simpleName}")
    return Robolectric.buildActivity(cls, next).setup().get()
}
