/*
 * Exercises the COVID home screen against the test server and a simulated wearable. Events are
 * posted to the server, and then a pause and resume makes the screen load them again. Choosing an
 * examination type from the plus button opens the pairing dialog while nothing is connected, and
 * the examination once the wearable is connected. The after-test step disconnects the wearable so
 * each test starts unconnected. The second test checks the twelve-hour time format of a list
 * entry.
 */
package com.calbevo.covid

import androidx.test.core.app.ApplicationProvider
import com.calbevo.activities.profile.ProfileActivity
import com.calbevo.application.CalbevoApplication
import com.calbevo.covid19.main.Covid19MainActivity
import com.calbevo.R
import com.calbevo.dashboard.click
import com.calbevo.dashboard.clickables
import com.calbevo.dashboard.idle
import com.calbevo.dashboard.texts
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.managers.CalbevoManager
import com.calbevo.device.listeners.ScanListener
import com.calbevo.sdk.communication.Calbevo
import com.calbevo.stubs.CalbevoDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar

/** The COVID home. */
@RunWith(RobolectricTestRunner::class)
class CovidHomeTest {
    // Retrofit answers on the main thread, as on a device
    @get:Rule val retrofitOnMainThread = com.calbevo.account.RetrofitOnMainThread()

    /**
     * Waits until the manager reports disconnected, so a connection does not carry over into the
     * next test.
     */
    @After fun away() {
        CalbevoBluetoothManager.getInstanceOrWarn()?.disconnect()
        passUntil("disconnected") { !CalbevoManager.getInstance().isConnected }
    }

    @Test fun examinationsNewestFirstBatteryTheExaminationWhenConnectedAndProfile() {
        covidUser()
        val day = 86_400_000L
        // This is an hour before now. With the 15 minutes that postEvent adds, the newest events
        // end 45 minutes ago.
        val now = System.currentTimeMillis() - 3_600_000
        val controller = Robolectric.buildActivity(Covid19MainActivity::class.java).setup()
        val home = controller.get()
        passUntil("the empty list") { "Brak badań" in texts() }

        postEvent(now - day, "covid-19-trial/night")
        postEvent(now - 2 * day, "covid-19-trial/short")
        postEvent(now, "covid-19-trial/short")
        postEvent(now, "workout/running")
        // Pausing and resuming makes the screen fetch the list again, so it picks up the events
        // posted after it first loaded.
        controller.pause().resume()
        passUntil("the list") { "BADANIE NOCNE" in texts() }
        // The list is newest first: the short one from now, the night one a day back, then the
        // short one two days back. The workout/running event adds no such entry.
        assertEquals(listOf("BADANIE KRÓTKIE", "BADANIE NOCNE", "BADANIE KRÓTKIE"), texts().filter { it.startsWith("BADANIE") })

        // no wearable: Short opens the pairing dialog (its endless spinner: bounded idle() only, then closed)
        click("+"); click("Krótkie")
        assertTrue(texts().toString(), home.getString(R.string.looking_for) in texts())
        ShadowDialog.getLatestDialog().onBackPressed()
        idle()

        // the wearable is connected as the pairing dialog does; the Short examination chosen above starts then
        val device = CalbevoDevice()
        device.advertise()
        val manager = CalbevoBluetoothManager.getInstanceOrWarn()!!
        val found = ArrayList<Calbevo>()
        // The listener collects every device found, and it is added before the scan starts.
        manager.addDetectionListener(object : ScanListener {
            override fun onDeviceFound(calbevo: Calbevo, power: Int?) { found += calbevo }
            override fun onDeviceScanStarted() {}
            override fun onDeviceScanStopped() {}
        })
        manager.startScan()
        passUntil("the scan") { found.isNotEmpty() }
        manager.connect(found.first())
        passUntil("connected") { CalbevoManager.getInstance().isConnected }
        // Connecting alone starts the examination, and the intent carries the type chosen before
        // the dialog was closed.
        assertEquals("Short", started(home)!!.getStringExtra("PARAM_EXAMINATION_TYPE"))

        // connected: the battery in the top bar; Night opens the examination at once
        device.sendBattery(64)
        passUntil("the battery") { "64%" in texts() }
        click("+"); click("Nocne")
        assertEquals("Night", started(home)!!.getStringExtra("PARAM_EXAMINATION_TYPE"))

        // the person icon opens the profile
        val bar = clickables(home.window.decorView)
        click(bar[0])
        assertEquals(ProfileActivity::class.java.name, started(home)!!.component!!.className)
    }

    @Test fun anExaminationAtHalfPastNoonShowsTwelveOnTheTwelveHourClock() {
        covidUser()
        val app = ApplicationProvider.getApplicationContext<CalbevoApplication>()
        app.preferences!!.edit().putBoolean(app.getString(R.string.use_24_hour_clock_key), false).commit()
        // Two days ago at 12:30 on the device clock, so the event lies in the past and its hour is
        // noon.
        val start = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -2); set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 30) }.time
        postEvent(start.time, "covid-19-trial/night")
        Robolectric.buildActivity(Covid19MainActivity::class.java).setup()
        passUntil("the list") { "BADANIE NOCNE" in texts() }
        // The h pattern counts hours from 1 to 12, so half past noon prints as 12:30 with the PM
        // marker, not 0:30. The expected text is upper-cased to match how the list shows it.
        assertTrue(texts().toString(), SimpleDateFormat("d MMM., h:mm a").format(start).uppercase() in texts())
    }
}
