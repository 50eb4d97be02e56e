package com.calbevo.older

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.calbevo.R
import com.calbevo.activities.help.HelpActivity
import com.calbevo.activities.main.MainActivity
import com.calbevo.activities.selectecggroup.SelectEcgGroupActivity
import com.calbevo.activities.sessioncollection.SessionCollectionActivity
import com.calbevo.activities.statistics.StatisticsActivity
import com.calbevo.activities.vitalsview.VitalsViewActivity
import com.calbevo.activities.vitalsviewweb.VitalsViewWebActivity
import com.calbevo.dashboard.DashboardActivity
import com.calbevo.activities.login.LoginActivity
import com.calbevo.launchApp
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.managers.CalbevoManager
import com.calbevo.managers.SynchronizationManager
import com.calbevo.screenTexts
import com.calbevo.settings.clickCompose
import com.calbevo.settings.signedIn
import com.calbevo.settings.textView
import com.calbevo.stubs.CalbevoDevice
import com.calbevo.view.CalbevoWeekChart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowAlertDialog
import kotlin.concurrent.thread

/** The older screens' jobs (issue 11), each from its entry, with the wearable and server stand-ins. */
@RunWith(RobolectricTestRunner::class)
class OlderScreensTest {
    private val user = "ann@example.com"

    @After fun disconnect() {
        CalbevoBluetoothManager.getInstanceOrWarn()?.disconnect()
        pass(0.3)
    }

    /** Main from the manifest; the connect action scans, lists the wearable, connects it: statistics opens. */
    private fun connectFromMain(device: CalbevoDevice): MainActivity {
        bluetoothReady()
        device.advertise()
        val main = launchApp(MainActivity::class.java.name) as MainActivity
        val action = main.findViewById<View>(R.id.device_battery_text_view)!!.parent as View
        action.performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.devices_recycler_view)!!
        passUntil("the wearable in the list") { list.childCount > 0 && list.isShown }
        println("OLDER scan dialog: ${screenTextsOf(list)}")
        list.getChildAt(0).findViewById<View>(R.id.wrapper)!!.performClick()
        passUntil("the connection") { CalbevoManager.getInstance().isConnected }
        pass(0.3)
        return main
    }

    private fun screenTextsOf(v: View): List<String> {
        val out = ArrayList<String>()
        fun walk(x: View) {
            if (x.visibility != View.VISIBLE) return
            if (x is android.widget.TextView && x.text.isNotEmpty()) out += x.text.toString()
            if (x is ViewGroup) for (i in 0 until x.childCount) walk(x.getChildAt(i))
        }
        walk(v)
        return out
    }

    @Test fun job1_mainShowsTotalsAndTheDrawerAndConnectsTheWearable() {
        signedIn(user)
        recordSession(user, System.currentTimeMillis() - 3_600_000, seconds = 90)
        val device = CalbevoDevice()
        val main = connectFromMain(device)
        println("OLDER main: ${screenTexts(main)}")
        val stats = follow(main, StatisticsActivity::class.java)
        println("OLDER stats after connect: ${screenTexts(stats)}")
        device.sendBattery(87)
        pass(0.5)
        assertEquals("87%", main.findViewById<android.widget.TextView>(R.id.device_battery_text_view)!!.text.toString())
        (main.findViewById<View>(R.id.device_battery_text_view)!!.parent as View).performLongClick()
        pass(0.5)
        assertFalse(CalbevoManager.getInstance().isConnected)
    }

    @Test fun job2_helpPagesAndFinishingAFirstRunOpensHome() {
        signedIn(user)
        val help = launchApp(HelpActivity::class.java.name)
        println("OLDER help: ${screenTexts(help)}")
        val next = help.findViewById<View>(R.id.btn_next)!!
        next.performClick(); pass(0.2)
        println("OLDER help 2: ${screenTexts(help)}")
        next.performClick(); pass(0.2)
        println("OLDER help 3: ${screenTexts(help)}")
        next.performClick(); pass(0.5)
        assertFalse(app.isFirstRun)
        assertTrue(help.isFinishing)
        passUntil("home") { shadowOf(app).peekNextStartedActivity() != null }
        println("OLDER help started ${shadowOf(app).peekNextStartedActivity()}")
    }

    @Test fun job3_statisticsSportAndHealthTabs() {
        val server = signedIn(user)
        val device = CalbevoDevice()
        val main = connectFromMain(device)
        val stats = follow(main, StatisticsActivity::class.java)
        println("OLDER stats connected: ${screenTexts(stats)}")
        recordSession(user, System.currentTimeMillis() / 1000 * 1000, seconds = 2, pulse = 150)
        Thread.sleep(2500)
        thread { SynchronizationManager.getInstance().requestSync() }.join()
        passUntil("the upload") { server.getUploadedSessions(user).isNotEmpty() }
        device.wear(0)
        device.sendActivity(2)
        device.sendHeartRate(80, 750)
        device.sendSkinTemperature(36.5f)
        device.sendRespiration(14, 0.1f, 0.2f)
        device.sendEcgSeconds(2)
        pass(3.0)
        println("OLDER stats sport: ${screenTexts(stats)} tracker ${com.calbevo.tracking.ActivityTracker.calories} ${com.calbevo.tracking.ActivityTracker.recentSamples?.map { it.name + "=" + it.timeInMilliseconds }} steps ${com.calbevo.tracking.ActivityTracker.steps}")
        stats.findViewById<ViewPager>(R.id.viewPager)!!.currentItem = 1
        pass(0.5)
        println("OLDER stats health: ${screenTexts(stats)}")
    }

    @Test fun job4_vitalsViewerFromTheWeekTab() {
        signedIn(user)
        recordSession(user, System.currentTimeMillis() - 3_600_000, seconds = 90)
        val main = launchApp(MainActivity::class.java.name)
        main.findViewById<ViewPager>(R.id.content_view_pager)!!.currentItem = 1
        pass(1.0)
        println("OLDER week: ${screenTexts(main)}")
        val chart = main.findViewById<CalbevoWeekChart>(R.id.calbevo_week_chart)!!
        tapUntilStarted(main, chart)
        val vitals = follow(main, VitalsViewActivity::class.java)
        pass(1.0)
        println("OLDER vitals: ${screenTexts(vitals)}")
        vitals.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbarVitalsView)!!.menu.findItem(R.id.menuItemInfo).actionView!!.performClick()
        pass(0.3)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        println("OLDER vitals dialog: ${dialog?.let { shadowOf(it).message }}")
    }

    private fun tapUntilStarted(a: Activity, v: View) {
        for (y in 0 until v.height step 15) for (x in 0 until v.width step 15) {
            val e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0)
            v.dispatchTouchEvent(e)
            if (shadowOf(a).peekNextStartedActivity() != null) return
        }
        throw AssertionError("no day opened (${v.width}x${v.height})")
    }

    @Test fun job5_liveCaptureShowsEcgTabsAndWearBanners() {
        signedIn(user)
        val device = CalbevoDevice()
        connectFromMain(device)
        val capture = launchApp(SessionCollectionActivity::class.java.name)
        println("OLDER capture: ${screenTexts(capture)}")
        for (state in listOf(1, 2, 3, 0)) {
            device.wear(state); device.sendActivity(1); pass(0.3)
            println("OLDER capture wear $state: ${screenTexts(capture)}")
        }
        device.sendHeartRate(80, 750)
        device.sendSkinTemperature(36.5f)
        device.sendRespiration(14, 0.1f, 0.2f)
        device.sendEcgSeconds(2)
        pass(1.0)
        println("OLDER capture live: ${screenTexts(capture)}")
    }

    @Test fun job6_ecgGroupsWithValuesOpenTheWebVitals() {
        val server = signedIn(user)
        val start = System.currentTimeMillis() / 1000 * 1000 - 7_200_000
        recordSession(user, start, seconds = 60, pulse = 72, respiration = 16, celsius = 36.5f)
        thread { SynchronizationManager.getInstance().requestSync() }.join()
        passUntil("the upload") { server.getUploadedSessions(user).isNotEmpty() }
        val fmt = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.ROOT).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }
        val intent = SelectEcgGroupActivity.createIntent(app, fmt.format(java.util.Date(start - 86_400_000)), fmt.format(java.util.Date(start + 86_400_000)))
        val groups = org.robolectric.Robolectric.buildActivity(SelectEcgGroupActivity::class.java, intent).setup().get()
        passUntil("the values") { screenTexts(groups).contains("16") }
        println("OLDER groups: ${screenTexts(groups)}")
        clickCompose(groups, "Heart Rate")
        val web = follow(groups, VitalsViewWebActivity::class.java)
        pass(0.5)
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        println("OLDER web: ${shadowOf(find(web.window.decorView)!!).lastLoadedUrl}")
    }
}
