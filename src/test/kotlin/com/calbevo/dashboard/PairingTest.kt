/*
 * Walks the wearable pairing dialog through its states, using CalbevoDevice and shadowed
 * Bluetooth: permissions, Bluetooth off, scanning, connecting, a firmware offer, live values, the
 * update and disconnecting. A second test checks that a device seen only once drops out of the
 * scan list. The app's Bluetooth and network work runs off the main thread, so passUntil
 * alternates main-looper time with short real sleeps. The After hook disconnects, so no link or
 * timer runs on into the next test.
 */
package com.calbevo.dashboard

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import com.calbevo.R
import com.calbevo.application.CalbevoApplication
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.managers.CalbevoManager
import com.calbevo.stubs.CalbevoDevice
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PairingTest {
    private val app = ApplicationProvider.getApplicationContext<CalbevoApplication>()
    private val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)

    /**
     * Runs after every test. ?. skips the disconnect when no manager instance exists. Three 100 ms
     * passes then let disconnect callbacks finish.
     */
    @After fun away() {
        CalbevoBluetoothManager.getInstanceOrWarn()?.disconnect()
        repeat(3) { pass(100) }
    }

    /** Lets time pass on the main looper, leaving the app's worker threads a moment, until [done]. */
    private fun passUntil(what: String, done: () -> Boolean) {
        // Up to 100 rounds, each 100 ms of looper time plus 10 ms of real sleep, about ten seconds
        // of app time. A last check then fails with the screen texts in its message.
        for (i in 0 until 100) {
            if (done()) return
            pass(100)
            Thread.sleep(10)
        }
        assertTrue("timed out waiting for $what: ${texts()}", done())
    }

    @Test fun permissionsBluetoothScanConnectLiveValuesFirmwareUpdateAndDisconnect() {
        val server = signedIn()
        // A patterned 1000-byte image, compared byte for byte after the update. It is served as
        // 2.4.0 against the device's 2.3.0, so an update is offered.
        val image = ByteArray(1000) { (it * 3).toByte() }
        server.addFirmware("2.4.0", image)
        // Location is denied first, so the dialog opens at the permissions step.
        shadowOf(app).denyPermissions(*location)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(false)
        val a = dashboard()
        fun s(id: Int) = a.getString(id)

        // Index 3 is the wearable button among the app bar's clickables, the same order
        // DayPagesTest relies on.
        click(clickables(a.requireViewById(R.id.composeViewDashboardContent))[3])
        assertTrue(texts().toString(), s(R.string.pairing_status_permissions_required) in texts())
        click(s(R.string.common_Retry))
        // The app asks for fine location alone, under request code 78.
        assertEquals(78, shadowOf(a).lastRequestedPermission.requestCode)
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), shadowOf(a).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(app).grantPermissions(*location)
        // Robolectric does not deliver the result by itself. The shadow grant is made first, then
        // the callback is invoked by hand with both permissions granted.
        a.onRequestPermissionsResult(78, location, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        idle()
        assertTrue(texts().toString(), s(R.string.pairing_status_bluetooth_disabled) in texts())

        click(s(R.string.common_Retry))
        // Retry with Bluetooth off asks the system to enable it through an ACTION_REQUEST_ENABLE
        // activity.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(a).nextStartedActivity.action)
        // the user turns Bluetooth on: the system says so
        shadowOf(adapter).setEnabled(true)
        // The app does not see the shadow adapter change on its own. This state broadcast is what
        // moves the dialog on to scanning.
        a.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        idle()
        assertTrue(texts().toString(), s(R.string.looking_for) in texts())
        // closed while looking and opened again: it looks again
        ShadowDialog.getLatestDialog().onBackPressed()
        idle()
        click(clickables(a.requireViewById(R.id.composeViewDashboardContent))[3])
        val device = CalbevoDevice(firmwareRevision = "2.3.0")
        device.advertise(-50)
        passUntil("the scan list") { device.address in texts() }
        assertEquals(1, shadowOf(adapter.bluetoothLeScanner).scanCallbacks.size)

        // connecting closes the dialog; the server's newer firmware opens it again with the offer
        click(device.address)
        // Connecting closes the dialog. The firmware check against the server's newer image then
        // reopens it with the update button.
        passUntil("the update offer") { s(R.string.btn_update) in texts() }
        assertTrue(CalbevoManager.getInstance().isConnected)
        assertTrue(texts().toString(), s(R.string.pairing_status_connected) in texts())

        // today's measurements are the wearable's live values
        device.wear(0)
        device.sendHeartRate(88, 700)
        device.sendSkinTemperature(34.25f)
        device.sendRespiration(17, 0.1f, 0.2f)
        // 34.25 is expected as 34.3, so the temperature shows one decimal place.
        passUntil("live values") { listOf("88", "34.3", "17").all { a.shows(it) } }

        click(s(R.string.btn_update))
        passUntil("the update") { s(R.string.update_after) in texts() }
        // The device must hold the whole served image unchanged.
        assertArrayEquals(image, device.firmware)

        // closed and opened again: connected, with the disconnect button
        ShadowDialog.getLatestDialog().onBackPressed()
        idle()
        click(clickables(a.requireViewById(R.id.composeViewDashboardContent))[3])
        assertTrue(texts().toString(), s(R.string.pairing_status_connected) in texts())
        click(s(R.string.disconnect))
        // The disconnect finishes off the main thread, so the test waits for the manager to report
        // it before checking the device side.
        passUntil("disconnected") { !CalbevoManager.getInstance().isConnected }
        assertFalse(device.linked)
        // closed: its searching spinner would otherwise run on into later tests
        ShadowDialog.getLatestDialog().onBackPressed()
    }

    /**
     * The device advertises once and then falls silent.
     */
    @Test fun aDeviceThatStopsAdvertisingLeavesTheScanList() {
        signedIn()
        shadowOf(app).grantPermissions(*location)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val a = dashboard()
        click(clickables(a.requireViewById(R.id.composeViewDashboardContent))[3])
        val device = CalbevoDevice()
        device.advertise(-50)
        passUntil("the scan list") { device.address in texts() }
        // it advertises once: unseen for over four seconds, it is dropped and the search shows again
        Thread.sleep(4_100)   // the app times its entries by the wall clock
        // Main-looper time after the real sleep lets the app's pending work run and redraw the
        // list.
        pass(600)
        assertFalse(texts().toString(), device.address in texts())
        assertTrue(texts().toString(), a.getString(R.string.looking_for) in texts())
        // Closed, so the searching spinner does not run on into later tests.
        ShadowDialog.getLatestDialog().onBackPressed()
    }
}
