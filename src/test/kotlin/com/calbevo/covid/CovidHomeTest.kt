package com.calbevo.covid

import com.calbevo.activities.profile.ProfileActivity
import com.calbevo.covid19.examination.ExaminationActivity
import com.calbevo.covid19.main.Covid19MainActivity
import com.calbevo.dashboard.click
import com.calbevo.dashboard.clickables
import com.calbevo.dashboard.texts
import com.calbevo.launchApp
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.managers.CalbevoManager
import com.calbevo.stubs.CalbevoDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 1: the COVID home. */
@RunWith(RobolectricTestRunner::class)
class CovidHomeTest {
    @After fun away() {
        CalbevoBluetoothManager.getInstanceOrWarn()?.disconnect()
        println("HOME 26")
        passUntil("disconnected") { !CalbevoManager.getInstance().isConnected }
    }

    @Test fun examinationsNewestFirstBatteryPairingFirstThenTheExaminationAndProfile() {
        covidUser()
        val day = 86_400_000L
        val now = System.currentTimeMillis() - 3_600_000
        println("HOME 33")
        val home = launchApp(Covid19MainActivity::class.java.name) as Covid19MainActivity
        println("HOME 34")
        passUntil("the empty list") { "Brak badań" in texts() }

        postEvent(now - day, "covid-19-trial/night")
        postEvent(now - 2 * day, "covid-19-trial/short")
        postEvent(now, "covid-19-trial/short")
        postEvent(now, "workout/running")
        println("HOME 40")
        home.recreate()
        println("HOME 41")
        passUntil("the list") { "BADANIE NOCNE" in texts() }
        assertEquals(listOf("BADANIE KRÓTKIE", "BADANIE NOCNE", "BADANIE KRÓTKIE"), texts().filter { it.startsWith("BADANIE") })

        // not connected: "+" -> Short -> the pairing dialog first, the examination once connected
        val device = CalbevoDevice()
        device.advertise()
        println("HOME 47")
        click("+"); click("Krótkie")
        assertNull(started(home))
        println("HOME 49")
        passUntil("the scan list") { device.address in texts() }
        println("HOME 50")
        click(device.address)
        println("HOME 51")
        passUntil("connected") { CalbevoManager.getInstance().isConnected }
        val examination = started(home)!!
        assertEquals(ExaminationActivity::class.java.name, examination.component!!.className)
        assertEquals("Short", examination.getStringExtra("PARAM_EXAMINATION_TYPE"))

        // connected: the battery in the top bar; Night opens the examination at once
        device.sendBattery(64)
        println("HOME 58")
        passUntil("the battery") { "64%" in texts() }
        println("HOME 59")
        click("+"); click("Nocne")
        assertEquals("Night", started(home)!!.getStringExtra("PARAM_EXAMINATION_TYPE"))

        // the battery opens the pairing dialog; the person icon the profile
        val bar = clickables(home.window.decorView)
        println("HOME 64")
        click(bar[1])
        assertTrue(texts().toString(), home.getString(com.calbevo.R.string.pairing_status_connected) in texts())
        com.calbevo.dashboard.idle()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss()
        println("HOME 68")
        click(bar[0])
        assertEquals(ProfileActivity::class.java.name, started(home)!!.component!!.className)
    }
}
