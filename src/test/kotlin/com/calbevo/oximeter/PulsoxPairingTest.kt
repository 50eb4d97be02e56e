/*
 * Exercises pulse oximeter pairing and readings end to end against OximeterStandIn, a simulated
 * device that advertises, counts start commands and sends notifications. Callbacks from
 * PulsoxManager and the ActivityManager singleton are turned into strings in one shared list, so
 * tests can check both content and order. Setup puts the phone in the state a user leaves it in
 * and registers both listeners. Teardown disconnects and unregisters, because both managers
 * outlive a single test. The device advertises before scanning starts, and each test then polls
 * with waitFor until the expected event appears.
 */
package com.calbevo.oximeter

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calbevo.covid19.examination.pairing.ConnectionState
import com.calbevo.covid19.examination.pairing.PulsoxPairingService
import com.calbevo.managers.ActivityManager
import com.calbevo.managers.PulsoxListener
import com.calbevo.managers.PulsoxManager
import com.calbevo.stubs.OximeterStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class PulsoxPairingTest {
    /**
     * Synchronized because callbacks may arrive on Bluetooth or worker threads while the test
     * thread reads it. seen() copies it under its lock, because iterating a synchronized list is
     * not guarded by itself.
     */
    private val events = Collections.synchronizedList(mutableListOf<String>())
    private val pulsox = object : PulsoxListener {
        override fun onConnected() { events += "connected" }
        override fun onDisconnected() { events += "disconnected" }
        override fun onReading(value1: Int, value2: Int) { events += "reading $value1 $value2" }
    }
    private val vitals = object : ActivityManager.ActivityListener {
        override fun onVitalsUpdated(spo2: Int, pulse: Int) { events += "vitals $spo2 $pulse" }
        override fun onVitalsReset() { events += "vitals reset" }
    }
    private val oximeter = OximeterStandIn()
    private fun seen() = synchronized(events) { events.toList() }

    @Before fun phone() {
        // what a user has done before pairing: Bluetooth and location on, location allowed
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        PulsoxManager.addListener(pulsox)
        ActivityManager.getInstance().addListener(vitals)
    }

    @After fun away() {
        PulsoxManager.disconnect()
        PulsoxManager.removeListener(pulsox)
        ActivityManager.getInstance().removeListener(vitals)
    }

    @Test fun pairingPopupFindsTheOximeterAndReadingsArriveUntilDisconnect() {
        oximeter.advertise()
        val pairing = PulsoxPairingService()
        pairing.showPairingPopup.value = true // the oximeter button of the examination screen

        waitFor { "reading 97 72" in events }
        assertEquals(ConnectionState.Connected, pairing.connectionState.value)
        assertFalse(pairing.showPairingPopup.value)
        assertTrue(oximeter.startCommands.get() > 0)
        // Order matters: the connection is reported first, then ActivityManager gets the vitals,
        // then listeners get the raw reading.
        assertEquals(listOf("connected", "vitals 97 72", "reading 97 72"), seen().take(3))
        assertTrue(ActivityManager.getInstance().isEnabled)

        PulsoxManager.disconnect()
        waitFor { !oximeter.connected }
        // Only presence is checked here, not the order of the reset and the disconnect.
        assertTrue(seen().containsAll(listOf("vitals reset", "disconnected")))
        assertFalse(ActivityManager.getInstance().isEnabled)
    }

    @Test fun notificationsShorterThanSixBytesAreIgnoredAndBytesReadUnsigned() {
        oximeter.advertise()
        PulsoxManager.startScan(true)
        waitFor { "reading 97 72" in events }

        // The 5-byte notification must be dropped, so 55 never becomes a reading. The 6-byte one
        // is expected to yield bytes 2 and 5, with 200.toByte() (-56 as a signed byte) coming back
        // as 200.
        oximeter.send(byteArrayOf(0, 0, 55, 0, 0))
        oximeter.send(byteArrayOf(0, 0, 99, 0, 0, 200.toByte()))
        waitFor { "reading 99 200" in events }
        assertFalse(seen().any { it.startsWith("reading 55") })
    }

    /**
     * Polls for up to 10 seconds of wall time. Each round idles the main looper so posted
     * callbacks run, then sleeps briefly so background threads can progress. On timeout, check
     * throws IllegalStateException listing the events seen so far.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; events: ${seen()}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
