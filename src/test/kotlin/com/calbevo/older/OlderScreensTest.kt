/*
 * Runs the older screens end to end under Robolectric. It covers main's totals, drawer, battery
 * and connect action; the help pages; the sport and health tabs of statistics; the vitals viewer
 * opened from the week chart; the live capture screen; and the ECG groups list with its web
 * viewer. connectFromMain is the shared path to a connected wearable: it scans from main's
 * toolbar, taps the one listed device and waits for CalbevoManager to report the connection.
 * upload sends a stored session to the server through the same encoder and uploader the
 * synchronisation uses. The After hook disconnects, so no link outlasts a test.
 */
package com.calbevo.older

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import com.calbevo.services.measurements.CalbevoMeasurementsService
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.calbevo.R
import com.calbevo.activities.help.HelpActivity
import com.calbevo.activities.main.MainActivity
import com.calbevo.activities.main.ToastRunnable
import com.calbevo.activities.selectecggroup.SelectEcgGroupActivity
import com.calbevo.activities.sessioncollection.SessionCollectionActivity
import com.calbevo.activities.statistics.StatisticsActivity
import com.calbevo.activities.vitalsview.VitalsViewActivity
import com.calbevo.activities.vitalsviewweb.VitalsViewWebActivity
import com.calbevo.dashboard.DashboardActivity
import com.calbevo.launchApp
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.managers.CalbevoManager
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.managers.PulsoxManager
import com.calbevo.api.PendingFileUploader
import com.calbevo.models.Base64Encoder
import com.calbevo.models.SessionRecord
import com.calbevo.screenTexts
import com.calbevo.settings.clickCompose
import com.calbevo.settings.signedIn
import com.calbevo.stubs.CalbevoDevice
import com.calbevo.tracking.ActivityTracker
import com.calbevo.view.CalbevoWeekChart
import com.github.mikephil.charting.charts.LineChart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The older screens' jobs, each from its entry, with the wearable and server stand-ins. */
@RunWith(RobolectricTestRunner::class)
class OlderScreensTest {
    private val user = "ann@example.com"

    /**
     * Runs after every test, connected or not. ?. skips the disconnect when no manager exists, and
     * the following pass lets the disconnect settle.
     */
    @After fun disconnect() {
        CalbevoBluetoothManager.getInstanceOrWarn()?.disconnect()
        pass(0.3)
    }

    /**
     * The connect menu item's action view. In these tests a click starts a scan and a long click
     * disconnects.
     */
    private fun connectAction(main: Activity) = main.findViewById<Toolbar>(R.id.MainToolbar)!!.menu.findItem(R.id.connect).actionView!!

    /** Main from the manifest; the connect action scans and lists the advertising wearable; a tap connects it. */
    private fun connectFromMain(device: CalbevoDevice): MainActivity {
        bluetoothReady()
        val main = launchApp(MainActivity::class.java.name) as MainActivity
        // The scan starts before the device advertises, so a running scan must pick the device up.
        connectAction(main).performClick()
        device.advertise()
        // The device list is in the dialog that the connect action opened.
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.devices_recycler_view)!!
        // Waits until the list is shown with exactly one row, for the one advertising device.
        passUntil("the wearable in the list") { list.isShown && list.childCount == 1 }
        assertEquals("C0:FF:EE:00:00:01", list.getChildAt(0).findViewById<TextView>(R.id.device_address)!!.text.toString())
        // The click goes to the row's wrapper view, not to the row itself.
        list.getChildAt(0).findViewById<View>(R.id.wrapper)!!.performClick()
        passUntil("the connection") { CalbevoManager.getInstance().isConnected }
        // An extra pass lets the work after connecting run. Main starts statistics at this point,
        // and later tests take that start off the queue.
        pass(0.3)
        return main
    }

    /** Sends the stored session to the server as the synchronisation does (encoding, uploader). */
    private fun upload(server: com.calbevo.stubs.ApiServer) {
        // Limit 1 with no date picks the newest unsynced session. single fails if there is none.
        val session = SessionRecord.getLatestUnsyncedSessionsSince(1, null)!!.single()
        // The failure callback throws, so an upload error fails the test instead of passing
        // silently.
        PendingFileUploader(app).upload(session.encodeSession(Base64Encoder())!!, {}, { throw AssertionError("upload failed: $it") })
        passUntil("the upload") { server.getUploadedSessions(user).isNotEmpty() }
    }

    @Test fun mainShowsTotalsAndTheDrawerAndConnectsTheWearable() {
        signedIn(user)
        // A 90-second session an hour ago gives the "1 min 30 sec" total.
        recordSession(user, System.currentTimeMillis() - 3_600_000, seconds = 90)
        val device = CalbevoDevice()
        val main = connectFromMain(device)
        // Connecting closed the scan dialog.
        assertTrue(ShadowDialog.getLatestDialog().let { !it.isShowing })
        assertTrue(screenTexts(main).toString(), screenTexts(main).containsAll(listOf("Overall", "Last week", "1 min 30 sec")))
        // Depth-first search of the view tree for the first DrawerLayout.
        fun drawer(v: View): DrawerLayout? = v as? DrawerLayout ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { drawer(g.getChildAt(it)) } }
        // Opened without animation, so the drawer's texts are present after a short pass.
        drawer(main.window.decorView)!!.openDrawer(GravityCompat.START, false)
        pass(0.5)
        assertTrue(screenTexts(main).toString(), screenTexts(main).containsAll(listOf("Settings", "Help", "Sign Out")))
        // Main started statistics on connecting.
        follow(main, StatisticsActivity::class.java)
        device.sendBattery(87)
        pass(0.5)
        assertEquals("87%", main.findViewById<TextView>(R.id.device_battery_text_view)!!.text.toString())
        // A long click on the connect action disconnects. The battery text is then cleared to
        // empty.
        connectAction(main).performLongClick()
        pass(0.5)
        assertFalse(CalbevoManager.getInstance().isConnected)
        assertEquals("", main.findViewById<TextView>(R.id.device_battery_text_view)!!.text.toString())
    }

    @Test fun mainShowsAMessageAsAToast() {
        signedIn(user)
        launchApp(MainActivity::class.java.name)
        // as main's profile callback posts a server message (a text toast has no view from Android 11)
        ToastRunnable("Server unavailable").run()
        assertEquals("Server unavailable", ShadowToast.getTextOfLatestToast())
    }

    @Test fun helpPagesAndFinishingAFirstRunOpensHome() {
        signedIn(user)
        val help = launchApp(HelpActivity::class.java.name)
        // The first page shows three dots, then Skip and Next. After two Next clicks the last page
        // shows Done, and Skip is gone.
        assertEquals(listOf("•", "•", "•", "Skip", "Next"), screenTexts(help).takeLast(5))
        val next = help.findViewById<View>(R.id.btn_next)!!
        next.performClick()
        next.performClick()
        pass(0.2)
        assertEquals(listOf("•", "•", "•", "Done"), screenTexts(help).takeLast(4))
        // The first-run flag stays set until Done. The third click clears it and finishes help.
        assertTrue(app.isFirstRun)
        next.performClick()
        pass(0.5)
        assertFalse(app.isFirstRun)
        assertTrue(help.isFinishing)
        // peek leaves the start in the queue, so the assertion below can take it.
        passUntil("home") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(DashboardActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test fun statisticsSportAndHealthTabs() {
        signedIn(user)
        val device = CalbevoDevice()
        val main = connectFromMain(device)
        val stats = follow(main, StatisticsActivity::class.java)
        // State 0 is the one in which values show, unlike states 1 to 3, which show banners in the
        // capture test.
        device.wear(0)
        device.sendEcg(floatArrayOf(0f))
        device.sendActivity(2)
        pass(1.0)
        device.sendHeartRate(80, 750)
        device.sendSkinTemperature(36.5f)
        device.sendRespiration(14, 0.1f, 0.2f)
        device.sendEcgSeconds(2)
        // recentSamples stays null until the tracker has produced its zones.
        passUntil("the zones") { ActivityTracker.recentSamples != null }
        pass(1.0)
        assertEquals(listOf("Very light", "Light", "Moderate", "Hard", "Maximum"), ActivityTracker.recentSamples!!.map { it.name })
        // The burn-rate text is the tracker's calories truncated to an integer.
        assertEquals(ActivityTracker.calories.toInt().toString(), stats.findViewById<TextView>(R.id.tvCaloriesBurnRate)!!.text.toString())
        assertTrue(screenTexts(stats).toString(), screenTexts(stats).contains("You are still"))
        // the activity picker: the chosen activity shows, the data kept
        stats.findViewById<View>(R.id.btnSportActivity)!!.performClick()
        pass(0.3)
        // Walking is picked from the popular list, then the dialog is closed with its negative
        // button. The assertions show the choice is kept.
        val popular = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.list_popular)!!
        (0 until popular.childCount).map { popular.getChildAt(it) as TextView }.single { it.text == "Walking" }.performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        pass(0.5)
        assertTrue(screenTexts(stats).toString(), screenTexts(stats).containsAll(listOf("Walking", "Walking: 60 more minutes")))

        // Page 1 is the health tab, which must show heart rate 80 and respiration 14.
        stats.findViewById<ViewPager>(R.id.viewPager)!!.currentItem = 1
        pass(0.5)
        assertTrue(screenTexts(stats).toString(), screenTexts(stats).containsAll(listOf("80", "14")))

        stats.findViewById<ViewPager>(R.id.viewPager)!!.currentItem = 0
        pass(0.5)
        // Refresh asks for confirmation. Confirming must reset the calories and time to zero and
        // empty the stored bpm values.
        stats.findViewById<View>(R.id.buttonRefresh)!!.performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pass(0.5)
        assertEquals("0", stats.findViewById<TextView>(R.id.tvCaloriesBurnRate)!!.text.toString())
        assertEquals("0:00:00", stats.findViewById<TextView>(R.id.tvTime)!!.text.toString())
        assertTrue(app.storage!!.bpmValues.isEmpty())
    }

    @Test fun vitalsViewerFromTheWeekTabDeletesTheShownSegment() {
        signedIn(user)
        val start = System.currentTimeMillis() - 3_600_000
        recordSession(user, start, seconds = 90)
        val main = launchApp(MainActivity::class.java.name)
        // Page 1 of main's content holds the week chart.
        main.findViewById<ViewPager>(R.id.content_view_pager)!!.currentItem = 1
        pass(1.0)
        // Taps the chart until a day opens. The viewer must then show 36.5°C, 72 and 16 for the
        // recorded session.
        tapUntilStarted(main, main.findViewById<CalbevoWeekChart>(R.id.calbevo_week_chart)!!)
        val vitals = follow(main, VitalsViewActivity::class.java)
        pass(1.0)
        assertTrue(screenTexts(vitals).toString(), screenTexts(vitals).containsAll(listOf("36.5°C", "72", "16")))
        assertTrue(vitals.findViewById<View>(R.id.viewVitalsSeekbar)!!.isShown)

        // The info action asks to delete the shown segment. Confirming removes it, so the no-data
        // view shows and the day holds no sessions.
        vitals.findViewById<Toolbar>(R.id.toolbarVitalsView)!!.menu.findItem(R.id.menuItemInfo).actionView!!.performClick()
        val confirm = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pass(1.0)
        assertTrue(vitals.findViewById<View>(R.id.viewInfoNoData)!!.isShown)
        // dayBounds gives the start and end of the session's day, used as the range for
        // loadSessions.
        val day = com.calbevo.util.DateTimeUtils.dayBounds(Date(start))
        assertTrue(app.storage!!.loadSessions(user, day.first, day.second).isEmpty())
    }

    /** Taps across the week chart, as a finger finds a day, until a day opens. */
    private fun tapUntilStarted(a: Activity, v: View) {
        // Sends one DOWN event every 15 px, row by row, and returns at the first tap that starts
        // an activity.
        for (y in 0 until v.height step 15) for (x in 0 until v.width step 15) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0))
            if (shadowOf(a).peekNextStartedActivity() != null) return
        }
        // The message gives the chart's size, so a chart with no size is easy to spot.
        throw AssertionError("no day opened (${v.width}x${v.height})")
    }

    @Test fun liveCaptureShowsEcgTabsAndWearBanners() {
        signedIn(user)
        val device = CalbevoDevice()
        connectFromMain(device)
        // the measurement service the screen binds to
        val service = Robolectric.buildService(CalbevoMeasurementsService::class.java, CalbevoMeasurementsService.createIntent(app)).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, CalbevoMeasurementsService::class.java), service.onBind(Intent()))
        while (shadowOf(app).nextStartedActivity != null) Unit   // statistics, which main opened on connecting
        val capture = launchApp(SessionCollectionActivity::class.java.name)
        // Each wear state change comes with an ECG and an activity packet. States 1, 2 and 3 must
        // show the loading, sensor-error and connect-wear texts in turn.
        fun wear(state: Int) { device.wear(state); device.sendEcg(floatArrayOf(0f)); device.sendActivity(1); pass(0.3) }
        wear(1)
        assertTrue(screenTexts(capture).contains(app.getString(R.string.loading)))
        wear(2)
        assertTrue(screenTexts(capture).contains(app.getString(R.string.sensor_error)))
        wear(3)
        assertTrue(screenTexts(capture).contains(app.getString(R.string.text_connect_wear)))
        wear(0)
        device.sendHeartRate(80, 750)
        device.sendSkinTemperature(36.5f)
        device.sendRespiration(14, 0.1f, 0.2f)
        device.sendEcgSeconds(2)
        // After two seconds of ECG the chart must hold at least 50 entries.
        pass(2.0)
        assertTrue(screenTexts(capture).toString(), screenTexts(capture).containsAll(listOf("36.5°C", "80", "14")))
        assertTrue(capture.findViewById<LineChart>(R.id.chart)!!.data.entryCount >= 50)
        // the oximeter's reading: SpO2 has a tab of its own
        PulsoxManager.dispatchReading(97, 61)
        pass(0.3)
        assertTrue(screenTexts(capture).toString(), screenTexts(capture).containsAll(listOf("97", "61")))
    }

    @Test fun ecgGroupsWithValuesOpenTheWebVitals() {
        val server = signedIn(user)
        // Two hours ago, truncated to whole seconds.
        val start = System.currentTimeMillis() / 1000 * 1000 - 7_200_000
        recordSession(user, start, seconds = 60, pulse = 72, respiration = 16, celsius = 36.5f)
        upload(server)
        val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // The query window runs from a day before the start to a day after it, formatted in UTC
        // without a zone suffix.
        val intent = SelectEcgGroupActivity.createIntent(app, utc.format(Date(start - 86_400_000)), utc.format(Date(start + 86_400_000)))
        val groups = Robolectric.buildActivity(SelectEcgGroupActivity::class.java, intent).setup().get()
        passUntil("the values") { screenTexts(groups).contains("16") }
        val local = SimpleDateFormat("HH:mm", Locale.ROOT)
        // The exact screen order: the title, the local start and end times one minute apart, then
        // value and label pairs.
        assertEquals(listOf("Vitals", "${local.format(Date(start))} - ${local.format(Date(start + 60_000))}", "72", "Heart Rate",
            "36.5°C", "Temperature", "16", "Respiration"), screenTexts(groups))
        // Tapping Heart Rate opens the web viewer.
        clickCompose(groups, "Heart Rate")
        val web = follow(groups, VitalsViewWebActivity::class.java)
        pass(0.5)
        // Depth-first search of the view tree for the first WebView.
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // The loaded URL must carry the session's start and end in UTC with milliseconds, plus the
        // stored token.
        assertEquals("https://portal.example/?startDate=${iso.format(Date(start))}&endDate=${iso.format(Date(start + 60_000))}" +
            "&token=${CalbevoPreferences.getInstance().token}", shadowOf(find(web.window.decorView)!!).lastLoadedUrl)
    }

    @Test fun aRefusedEcgGroupsRequestShowsNoData() {
        signedIn(user)
        // An invalid token makes the server refuse the request.
        CalbevoPreferences.getInstance().token = "expired"
        ShadowChoreographer.setPaused(true)   // frames as time passes: an endless spinner would keep setup() busy
        val intent = SelectEcgGroupActivity.createIntent(app, "2026-01-01T00:00:00", "2026-01-02T00:00:00")
        val groups = Robolectric.buildActivity(SelectEcgGroupActivity::class.java, intent).setup().get()
        // Waits with a limit of 5.0 for the no-data view. The screen must then show only the title
        // and "No data".
        passUntil("the error view", 5.0) { screenTexts(groups).contains("No data") }
        assertEquals(listOf("Vitals", "No data"), screenTexts(groups))
    }
}
