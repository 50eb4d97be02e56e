/*
 * Drives the wearable features end to end through the app's managers and services, with a
 * CalbevoDevice object acting as the wearable. It covers connecting, the ECG watchdog's reconnect,
 * live data reaching listeners, recording a worn session, pulling stored recordings, firmware
 * updates from an ApiServer and the low-battery notification. Tests call scanAndConnect first,
 * which blocks until CalbevoManager reports a connection. They then move time with pass or
 * passUntil.
 */
package com.calbevo.wearable

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calbevo.application.CalbevoApplication
import com.calbevo.callbacks.device.BatteryListener
import com.calbevo.callbacks.device.ConnectionStateListener
import com.calbevo.callbacks.device.FirmwareListener
import com.calbevo.callbacks.device.SamplesListener
import com.calbevo.callbacks.device.SkinTemperatureListener
import com.calbevo.callbacks.device.TemperatureListener
import com.calbevo.callbacks.device.WearStateCallback
import com.calbevo.device.listeners.ConnectionListener
import com.calbevo.device.listeners.ScanListener
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.managers.CalbevoManager
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.managers.FirmwareUpdateManager
import com.calbevo.models.SessionRecord
import com.calbevo.sdk.communication.Calbevo
import com.calbevo.sdk.communication.CalbevoUpdateDelegate
import com.calbevo.sdk.communication.UpdateError
import com.calbevo.sdk.communication.WearState
import com.calbevo.services.measurements.CalbevoMeasurementsService
import com.calbevo.stubs.ApiServer
import com.calbevo.stubs.CalbevoDevice
import com.calbevo.tracking.TrackingPrefs
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The wearable's jobs, from the app's entry points, with the device and native-library stand-ins. */
@RunWith(RobolectricTestRunner::class)
class WearableJobsTest {
    /**
     * JUnit builds a new instance for each test, so this is the application of the current test.
     */
    private val app = ApplicationProvider.getApplicationContext<CalbevoApplication>()

    /**
     * Runs after every test; getInstanceOrWarn may return null, leaving nothing to disconnect, and
     * the 0.3 s pass lets the disconnect callbacks finish first.
     */
    @After fun disconnect() {
        CalbevoBluetoothManager.getInstanceOrWarn()?.disconnect()
        pass(0.3)
    }

    @Test fun scanFindsTheWearableAndConnectingReportsItConnected() {
        // Collects connection signals in order, so the test can check there is exactly one per
        // state change.
        val signals = ArrayList<String>()
        val listener = object : ConnectionListener {   // CalbevoManager signals a connection with onDisconnected2
            override fun onConnected2() { signals += "disconnected" }
            override fun onDisconnected2() { signals += "connected" }
        }
        CalbevoManager.getInstance().addConnectionListener(listener)
        val device = CalbevoDevice(serialNumber = "CB-000777", firmwareRevision = "2.3.1")
        // Returns only once CalbevoManager reports isConnected, or fails after passUntil's 300
        // steps.
        scanAndConnect(device)

        val manager = CalbevoManager.getInstance()
        assertTrue(manager.isConnected)
        assertEquals(listOf("connected"), signals)
        assertEquals("2.3.1", manager.calbevo?.firmwareRevision)
        assertEquals("CB-000777", manager.calbevo?.serialNumber)
        // A non-null clock on the device shows the app wrote the time while setting up the
        // connection.
        assertNotNull("the app set the device's clock", device.currentTime)

        // The disconnect is reported asynchronously, so pass lets it arrive before the two-entry
        // check.
        CalbevoBluetoothManager.getInstanceOrWarn()!!.disconnect()
        pass(0.3)
        assertEquals(listOf("connected", "disconnected"), signals)
        // Removed so the listener does not stay registered on the manager that getInstance keeps
        // returning.
        manager.removeConnectionListener(listener)
    }

    @Test fun withoutEcgForFiveSecondsTheAppDropsTheLinkAndConnectsAgain() {
        val signals = ArrayList<String>()
        val listener = object : ConnectionListener {   // as above: onDisconnected2 signals a connection
            override fun onConnected2() { signals += "disconnected" }
            override fun onDisconnected2() { signals += "connected" }
        }
        CalbevoManager.getInstance().addConnectionListener(listener)
        val device = CalbevoDevice()
        scanAndConnect(device)
        device.stream()
        // Streams for 6 s of wall-clock time, past the 5 s limit, so any reconnect here would mean
        // the watchdog fired while ECG was arriving.
        val streamed = System.currentTimeMillis() + 6_000      // the watchdog counts real time
        while (System.currentTimeMillis() < streamed) pass(0.1)
        assertEquals(listOf("connected"), signals)

        device.stopStreaming()
        val end = System.currentTimeMillis() + 10_000
        // Waits up to 10 s of wall-clock time for the drop and the reconnect, three signals in
        // all.
        while (signals.size < 3 && System.currentTimeMillis() < end) pass(0.1)
        assertEquals(listOf("connected", "disconnected", "connected"), signals)
        // linked confirms the device itself was connected again, not only that the listener was
        // told.
        assertTrue(device.linked)
        CalbevoManager.getInstance().removeConnectionListener(listener)
    }

    @Test fun liveDataReachesTheListenersRegisteredThroughCalbevoManager() {
        val device = CalbevoDevice()
        scanAndConnect(device)
        // Keeps the last value each callback received, keyed by the data kind the test expects
        // that callback to carry.
        val got = HashMap<String, Any?>()
        val ecg = ArrayList<Float>()
        val manager = CalbevoManager.getInstance()
        val ecgListener = object : TemperatureListener { override fun onTemperature(temperature: Float) { ecg += temperature } }
        val heartRate = object : SamplesListener {
            override fun onSamplesReceived(data: IntArray, resolution: Int) { got["heart rate"] = resolution; got["rr"] = data.toList() }
        }
        val skin = object : SkinTemperatureListener { override fun onSkinTemperature(temperature: Float) { got["skin"] = temperature } }
        val respirationRate = object : BatteryListener { override fun onBatteryLevel(percent: Int) { got["respiration rate"] = percent } }
        val battery = object : ConnectionStateListener { override fun onConnectionStateChanged(id: Int, connectionState: Boolean) { got["battery"] = id } }
        val wear = object : WearStateCallback { override fun onWearStateUpdate(wearState: WearState) { got["wear"] = wearState } }
        // Each listener goes in through the manager method for one data kind. The expected map
        // pins what each callback gets: for example, the BatteryListener added as respiration
        // listener gets the rate 14, and the ConnectionStateListener added for battery gets 87 as
        // its id.
        manager.addEcgListener(ecgListener); manager.addHeartRateListener(heartRate); manager.addTemperatureListener(skin)
        manager.addRespirationRateListener(respirationRate); manager.addBatteryListener(battery); manager.addWearStateListener(wear)

        device.wear(0)
        device.sendEcg(floatArrayOf(0.25f, -0.5f, 1.0f))
        // Heart rate 80 is expected as the samples callback's resolution, and RR 750 as its
        // one-element array.
        device.sendHeartRate(80, 750)
        device.sendSkinTemperature(34.25f)
        device.sendRespiration(14, 0.1f, 0.2f)
        device.sendBattery(87)
        pass(0.3)

        assertEquals(listOf(0.25f, -0.5f, 1.0f), ecg)
        assertEquals(mapOf("heart rate" to 80, "rr" to listOf(750), "skin" to 34.25f, "respiration rate" to 14,
            "battery" to 87, "wear" to WearState.placedProperly), got)
        // wear(0) is expected to arrive as WearState.placedProperly and to make isTouching true.
        assertTrue(manager.isTouching)
        manager.removeEcgListener(ecgListener); manager.removeHeartRateListener(heartRate); manager.removeTemperatureListener(skin)
        manager.removeRespirationRateListener(respirationRate); manager.removeBatteryListener(battery); manager.removeWearStateListener(wear)
    }

    @Test fun theMeasurementServiceRecordsWhileTheDeviceIsWornAndStoresTheSession() {
        CalbevoPreferences.getInstance().email = "ann@example.com"
        // Started with its own intent; a foreground notification right after startCommand shows it
        // runs in the foreground.
        val service = Robolectric.buildService(CalbevoMeasurementsService::class.java, CalbevoMeasurementsService.createIntent(app))
            .create().startCommand(0, 1)
        assertNotNull(shadowOf(service.get()).lastForegroundNotification)
        val device = CalbevoDevice()
        scanAndConnect(device)

        device.wear(0)
        device.sendEcgSeconds(10)          // 5000 samples while worn: then it records
        pass(0.3)
        TrackingPrefs.activityType = "CYCLING"   // the user picks an activity while it records
        device.sendHeartRate(75, 800)
        device.sendSkinTemperature(34.5f)
        device.sendRespiration(16)
        device.sendEcgSeconds(16)          // 8000 samples recorded
        device.wear(3)                     // taken off: the session is stored
        pass(0.3)

        // single() requires exactly one unsynced session, so taking the device off produced one
        // session.
        val session = SessionRecord.getLatestUnsyncedSessionsSince(10, null)!!.single()
        // 8000 is 16 s at 500 samples per second; the 10 s sent before recording began are not
        // part of it.
        assertEquals(8000, session.ecgSamples!!.size)
        assertEquals(listOf(75), session.pulse!!.toList())
        assertEquals(listOf(16), session.respirationRate!!.toList())
        assertEquals(listOf(34.5f), session.temperatureSessions!!.map { it.`object` })
        // The activity picked mid-recording is the last entry of the session's activity list.
        assertEquals("CYCLING", session.activities!!.last())
        service.destroy()
    }

    @Test fun onConnectTheStoredDataIsPulledOffTheDeviceAndStored() {
        CalbevoPreferences.getInstance().email = "ann@example.com"
        val device = CalbevoDevice()
        // Current time cut to whole seconds, then one hour back. For example, 7_200_456 ms becomes
        // 7_200_000, minus 3_600_000 gives 3_600_000, so the stored start can be compared exactly.
        val start = System.currentTimeMillis() / 1000 * 1000 - 3_600_000
        device.storeSession(start, seconds = 12, heartRate = 60, skinTemperature = 35.0f, respirationRate = 12, steps = 300)
        scanAndConnect(device)
        pass(2.0)

        // the "sync enable" commands go out on the process's first connection only (CalbevoManager.syncCommands)
        assertEquals("sync start", device.commands.last())
        // Every command before the final one must be a sync enable; the full list is printed on
        // failure.
        assertTrue(device.commands.toString(), device.commands.dropLast(1).all { it.startsWith("sync enable ") })
        val session = SessionRecord.getLatestUnsyncedSessionsSince(10, null)!!.single()
        assertEquals(start, session.startDate!!.time)
        // 12 s at 500 samples per second gives 6000; pulse and respiration hold one value per
        // second.
        assertEquals(6000, session.ecgSamples!!.size)
        assertEquals(List(12) { 60 }, session.pulse!!.toList())
        assertEquals(List(12) { 12 }, session.respirationRate!!.toList())
        assertEquals(listOf(35.0f, 35.0f), session.temperatureSessions!!.map { it.`object` })
        assertEquals(listOf(300), session.steps!!.toList())
    }

    @Test fun storedRecordingsAreSplitAtGapsAndTenSecondsOrLessAreDropped() {
        CalbevoPreferences.getInstance().email = "ann@example.com"
        val device = CalbevoDevice()
        val start = System.currentTimeMillis() / 1000 * 1000 - 3_600_000
        // Three recordings that start 20 s apart and last 11 s, 10 s and 12 s, so gaps lie between
        // them.
        device.storeSession(start, seconds = 11)
        device.storeSession(start + 20_000, seconds = 10)     // 5000 ECG samples: not kept
        device.storeSession(start + 40_000, seconds = 12)
        scanAndConnect(device)
        pass(2.0)

        val sessions = SessionRecord.getLatestUnsyncedSessionsSince(10, null)!!.sortedBy { it.startDate }
        // Only the 11 s (5500 samples) and 12 s (6000) recordings remain, so exactly 10 s is too
        // short to keep; sorting by start fixes the order.
        assertEquals(listOf(start to 5500, start + 40_000 to 6000), sessions.map { it.startDate!!.time to it.ecgSamples!!.size })
    }

    @Test fun firmwareUpdateComesFromTheServerAndGoesToTheDeviceInChunks() {
        val server = ApiServer(0)
        // The value start() returns is put in the calbevo.server property and cleared in finally,
        // so it is set only while this test runs.
        System.setProperty("calbevo.server", server.start())
        // Bytes vary by position, so a lost or reordered chunk would fail the array comparison.
        val image = ByteArray(1000) { (it * 7).toByte() }
        server.addFirmware("2.4.0", image)
        val device = CalbevoDevice(firmwareRevision = "2.3.0")
        scanAndConnect(device)
        val events = ArrayList<String>()
        val info = object : FirmwareListener { override fun onFirmwareInfo(isUpdateAvailable: Boolean, firmwareVersion: String?) { events += "info $isUpdateAvailable $firmwareVersion" } }
        val progress = object : CalbevoUpdateDelegate {
            override fun didFinishUpdate() { events += "finished" }
            override fun didReceiveUpdateError(error: UpdateError) { events += "error $error" }
            override fun didReceiveUpdateProgress(progress: Int) { events += "$progress %" }
        }
        FirmwareUpdateManager.addCallback(info)
        FirmwareUpdateManager.addDelegate(progress)
        try {
            FirmwareUpdateManager.requestFirmwareInformation(CalbevoManager.getInstance().calbevo)
            passUntil { events.isNotEmpty() }
            // The device runs 2.3.0 and the server offers 2.4.0, so an update is reported as
            // available.
            assertEquals(listOf("info true 2.4.0"), events)

            FirmwareUpdateManager.performFirmwareUpdate(CalbevoManager.getInstance().calbevo!!, "2.9.9")   // not on the server
            passUntil { events.size > 1 }
            // removeAt drops the error event so the final list describes only the successful
            // update.
            assertEquals("error fail", events.removeAt(1))

            FirmwareUpdateManager.performFirmwareUpdate(CalbevoManager.getInstance().calbevo!!)
            passUntil { "finished" in events }
            // Progress is the truncated percent of bytes sent. For example, 128/1000 gives 12,
            // 512/1000 gives 51, and the last 104-byte chunk reaches 100.
            assertArrayEquals(image, device.firmware)
            // 8 chunks of 128 bytes
            assertEquals(listOf("info true 2.4.0", "12 %", "25 %", "38 %", "51 %", "64 %", "76 %", "89 %", "100 %", "finished"), events)
        } finally {
            // Listeners are removed and the server stopped even when an assertion fails.
            FirmwareUpdateManager.removeCallback(info)
            FirmwareUpdateManager.removeDelegate(progress)
            System.clearProperty("calbevo.server")
            server.stop()
        }
    }

    @Test fun lowBatteryIsNotifiedOnceWhenTheLevelDropsBelowTwentyPercent() {
        val service = Robolectric.buildService(CalbevoMeasurementsService::class.java, CalbevoMeasurementsService.createIntent(app))
            .create().startCommand(0, 1)
        val device = CalbevoDevice()
        scanAndConnect(device)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        // 21 % is above the threshold, so no notification is expected.
        device.sendBattery(21)
        pass(0.2)
        assertEquals(null, notifications.getNotification(35777))
        device.sendBattery(19)
        device.sendBattery(15)
        pass(0.2)
        // Still 19 %: the drop to 15 % on the same connection raised no second alert.
        assertEquals("Calbevo battery is low: 19%", shadowOf(notifications.getNotification(35777)).contentText)

        // a new connection may alert again
        CalbevoBluetoothManager.getInstanceOrWarn()!!.disconnect()
        pass(0.3)
        // After reconnecting the alert may fire again, so 14 % replaces the earlier text.
        scanAndConnect(device)
        device.sendBattery(14)
        pass(0.2)
        assertEquals("Calbevo battery is low: 14%", shadowOf(notifications.getNotification(35777)).contentText)
        service.destroy()
    }

    /** Bluetooth on, location allowed, the device advertising; scan through the app, connect what it finds. */
    private fun scanAndConnect(device: CalbevoDevice): Calbevo {
        // Bluetooth on and location permissions granted, so checkBluetooth below can pass.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val found = ArrayList<Calbevo>()
        val manager = CalbevoBluetoothManager.getInstanceOrWarn()!!
        manager.addDetectionListener(object : ScanListener {
            // Collects each device the scan reports; the listener stays registered after this
            // call.
            override fun onDeviceFound(calbevo: Calbevo, power: Int?) { found += calbevo }
            override fun onDeviceScanStarted() {}
            override fun onDeviceScanStopped() {}
        })
        // Advertising starts before the scan, so the device is there to be found.
        device.advertise()
        // checkBluetooth needs an Activity, so a fresh empty one is built for it.
        assertTrue(manager.checkBluetooth(Robolectric.buildActivity(Activity::class.java).setup().get()))
        manager.startScan()
        // Calling found.single() right after startScan requires the device to be reported before
        // startScan returns; zero or two finds throw.
        manager.connect(found.single())
        passUntil { CalbevoManager.getInstance().isConnected }
        return found.single()
    }

    /** Lets time pass on the main looper, in steps that leave the app's worker threads a moment. */
    private fun pass(seconds: Double) = repeat((seconds * 10).toInt()) {
        // Each step runs the main looper's work due in the next 100 ms, then sleeps 10 ms so
        // worker threads progress; for example, pass(0.3) is 3 steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }

    private fun passUntil(done: () -> Boolean) {
        // Checks before each step, so it returns at once when already done; 300 steps allow up to
        // 30 s of looper time before failing.
        for (i in 0 until 300) {
            if (done()) return
            pass(0.1)
        }
        throw AssertionError("timed out")
    }
}
