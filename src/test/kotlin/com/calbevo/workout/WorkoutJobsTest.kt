/*
 * Exercises the workout features through the app's own screens and services. It covers choosing a
 * type from the dashboard, recording with live heart rate, and distance and speed from location
 * fixes. It also covers the indoor tiles, reviewing and deleting past trainings on the server, and
 * GPSService's location checks and broadcasts. Tests start with signedIn and connect a
 * CalbevoDevice where heart rate is needed. Time moves through pass and passUntil.
 */
package com.calbevo.workout

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.IntentFilter
import android.location.Location
import android.os.SystemClock
import android.provider.Settings
import android.content.Intent
import android.location.LocationManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calbevo.R
import com.calbevo.activities.workout.WorkoutActivity
import com.calbevo.activities.workout.WorkoutType
import com.calbevo.activities.workout.select.SelectWorkoutActivity
import com.calbevo.api.ApiClient
import com.calbevo.curve.formatIsoDate
import com.calbevo.dashboard.DashboardActivity
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.models.UserEvents
import com.calbevo.services.gps.GPSService
import com.calbevo.services.measurements.CalbevoMeasurementsService
import com.calbevo.stubs.CalbevoDevice
import com.calbevo.tracking.TrackingPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Calendar

/** The workout jobs from the entry points the app uses, against the server and wearable stand-ins. */
@RunWith(RobolectricTestRunner::class)
class WorkoutJobsTest {

    @Test fun chooseATypeFromAllOrTheFiveMostRecentAndTheDashboardOpensIt() {
        signedIn()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        /** The dashboard's workout button, then [type] on the list: what the list showed, what the dashboard started. */
        fun choose(type: String): Pair<List<String>, Intent> {
            click(clickables(dashboard.requireViewById(R.id.composeViewDashboardContent))[2])   // the app bar's workout button
            // The dashboard asked for a result, so this request is the intent the select screen is
            // built with.
            val request = shadowOf(dashboard).nextStartedActivityForResult.intent
            val select = Robolectric.buildActivity(SelectWorkoutActivity::class.java, request).setup().get()
            // Read before the click, so it is the list as first shown.
            val shown = texts(select.window.decorView)
            click(type)
            // Hands the select screen's result back to the dashboard, which then starts the
            // workout screen; that started intent is returned.
            shadowOf(dashboard).receiveResult(request, shadowOf(select).resultCode, shadowOf(select).resultIntent)
            return shown to shadowOf(dashboard).nextStartedActivity
        }
        val (all, started) = choose("Running")
        // With no history the list has only its headers and every type, without a recent section.
        assertEquals(listOf("Select workout", "Workouts") + WorkoutType.values().map { it.displayName }, all)
        assertEquals(WorkoutActivity::class.java.name, started.component!!.className)
        assertEquals("Running", started.getStringExtra("PARAM_WORKOUT_TYPE"))

        listOf("Gym", "Walking", "Tennis", "Dance", "Walking", "Golf").forEach { choose(it) }
        val recent = choose("Box").first
        // After Running came Gym, Walking, Tennis, Dance, Walking and Golf. The recent list keeps
        // five, newest first, with Walking once: Golf, Walking, Dance, Tennis, Gym. So Running
        // dropped out.
        assertEquals(listOf("Recent", "Golf", "Walking", "Dance", "Tennis", "Gym", "Workouts"), recent.subList(1, 8))
    }

    @Test fun recordAWorkoutWithHeartRateThenStopAndReviewIt() {
        signedIn()
        val device = CalbevoDevice()
        connect(device)
        val workout = Robolectric.buildActivity(WorkoutActivity::class.java, WorkoutActivity.createForWorkout(app, WorkoutType.Running)).setup().get()
        // Before starting, time, speed and distance show placeholders or zeros.
        assertTrue(texts().containsAll(listOf("Running", "--:--", "0m 0s", "0 KM/H", "0m", "Start Training")))
        click("Start Training")
        device.wear(0)
        device.sendHeartRate(80, 750)
        // A real sleep, so the elapsed-time clock has passed at least one second.
        Thread.sleep(1100)
        pass(0.2)
        assertTrue(texts().toString(), texts().containsAll(listOf("80", "Stop Training")))
        assertTrue(texts().any { it.matches(Regex("0m [1-9]s")) })   // elapsed time ticks

        workout.onBackPressed()
        click("Cancel")
        // Cancel in the dialog opened by back keeps the workout running.
        assertFalse(workout.isFinishing)
        click("Stop Training")
        passUntil("the saved workout") { "DURATION" in texts() }
        val saved = ApiClient.createApi().getUserEvents().execute().body()!!.events!!.single()
        // The review's duration must equal the seconds the server stored for the single saved
        // event.
        assertTrue(texts().toString(), texts().containsAll(listOf("${saved.durationInSeconds}", "sec")))
        CalbevoBluetoothManager.getInstanceOrWarn()!!.disconnect()
        pass(0.3)
    }

    @Test fun aRunWhileThePhoneMovesCountsDistanceAndSpeedFromItsFixesAndTheReviewMeasuresTheSameRoute() {
        signedIn()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // stopped once before, as the end of an examination or a sign-out does
        Robolectric.buildService(CalbevoMeasurementsService::class.java, CalbevoMeasurementsService.createIntent(app)).create().startCommand(0, 1).destroy()
        // the measurement service the dashboard starts asks the fused provider for fixes
        Robolectric.buildService(CalbevoMeasurementsService::class.java, shadowOf(dashboard).nextStartedService).create().startCommand(0, 1)
        Robolectric.buildActivity(WorkoutActivity::class.java, WorkoutActivity.createForWorkout(app, WorkoutType.Running)).setup()
        click("Start Training")
        val phone = shadowOf(app.getSystemService(LocationManager::class.java))
        for (step in 0..12) {   // 25 m north every 5 s for a minute
            phone.simulateLocation(Location(LocationManager.FUSED_PROVIDER).apply {
                // 0.000225° of latitude is about 25 m, so 12 steps make 300 m; 25 m every 5 s is 5
                // m/s, or 18 km/h.
                latitude = 48.2 + step * 0.000225; longitude = 16.37; accuracy = 5f; speed = 5f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            pass(5.0)
        }
        assertTrue(texts().toString(), texts().containsAll(listOf("300m", "18 KM/H")))
        click("Stop Training")
        passUntil("the saved workout") { "DURATION" in texts() }
        // The review screen measures the same route as 300 m.
        assertTrue(texts().toString(), "300m" in texts())
    }

    @Test fun indoorTilesShowHeartRateWhileWornElseCaloriesAndStoppingOnBackSavesAndCloses() {
        val server = signedIn()
        val device = CalbevoDevice()
        connect(device)
        val workout = Robolectric.buildActivity(WorkoutActivity::class.java, WorkoutActivity.createForWorkout(app, WorkoutType.Gym)).setup().get()
        // Tiles are the texts between the workout title and the Summary label; index 2 is the tile
        // that switches between heart rate and calories.
        fun tiles() = texts(workout.window.decorView).let { it.subList(it.indexOf("Gym") + 1, it.indexOf("Summary")) }
        click("Start Training")
        device.wear(0)
        device.sendHeartRate(72, 830)
        pass(0.2)
        assertEquals("72", tiles()[2])
        device.wear(3)   // detached
        pass(0.2)
        assertEquals("0", tiles()[2])   // kcal in the first minute
        workout.onBackPressed()
        click("Stop")
        // Stop in the back dialog finishes the screen, unlike Cancel in the recording test.
        assertTrue(workout.isFinishing)
        // Saving is asynchronous, so the test waits for the event to reach the server.
        passUntil("the event on the server") { server.getEvents(EMAIL).size == 1 }
        CalbevoBluetoothManager.getInstanceOrWarn()!!.disconnect()
        pass(0.3)
    }

    @Test fun reviewPastTrainingsSwitchBetweenThemAndDeleteOne() {
        val server = signedIn()
        val api = ApiClient.createApi()
        // Local time with milliseconds zeroed, formatted as the server's ISO date.
        fun at(day: Int, hour: Int, minute: Int, second: Int = 0) =
            Calendar.getInstance().apply { set(2026, Calendar.MARCH, day, hour, minute, second); set(Calendar.MILLISECOND, 0) }.time.formatIsoDate()
        api.postUserEvents(UserEvents(at(1, 10, 0), at(1, 10, 45), "workouts/gym", "")).execute()
        // A 45-minute gym session and a 40-second run on different days.
        api.postUserEvents(UserEvents(at(2, 18, 30), at(2, 18, 30, 40), "workouts/running", "")).execute()
        val events = api.getUserEvents().execute().body()!!.events!!
        val workout = Robolectric.buildActivity(WorkoutActivity::class.java, WorkoutActivity.createForEvent(app, events[0])).setup().get()
        // The training list loads asynchronously; the second day's entry shows both are loaded.
        passUntil("the list of trainings") { "2 MAR." in texts().joinToString() }
        assertTrue(texts().containsAll(listOf("Gym", "1 MAR., 10:00", "START TIME", "10:00", "45", "min", "441", "kcal")))
        click("2 MAR., 18:30")
        // Clicking the other training switches the shown values to it: 40 sec for the run.
        assertTrue(texts().containsAll(listOf("Running", "18:30", "40", "sec", "6", "kcal")))
        click(clickables(workout.window.decorView)[1])   // the app bar's overflow menu
        click("Delete")
        passUntil("the screen to close") { workout.isFinishing }
        // Delete removed exactly one of the two server events.
        assertEquals(1, server.getEvents(EMAIL).size)

        // Reopened for the same first event, the back arrow closes it.
        val again = Robolectric.buildActivity(WorkoutActivity::class.java, WorkoutActivity.createForEvent(app, events[0])).setup().get()
        click(clickables(again.window.decorView)[0])   // the app bar's back arrow
        assertTrue(again.isFinishing)
    }

    @Test fun gpsServiceChecksLocationCountsDistanceAndAnnouncesEachFix() {
        signedIn()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
        locationManager.setLocationEnabled(false)
        var enabled = 0
        GPSService.checkLocationServices(activity, { enabled++ }, {})
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pass(0.1)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // The positive button opened location settings, and the first callback ran once.
        assertEquals(1, enabled)
        locationManager.setLocationEnabled(true)
        // With location on, the callback runs without a dialog, bringing the count to 2.
        GPSService.checkLocationServices(activity, { enabled++ }, {})
        assertEquals(2, enabled)
        assertTrue(GPSService.isLocationEnabled(app) && GPSService.isGpsEnabled(app))

        var announced = 0
        // Counts the location-update broadcasts the service sends locally.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { announced++ }
        }, IntentFilter(GPSService.getLocationUpdateAction()))
        // true starts tracking, and the next line checks it runs in the foreground; false at the
        // end stops that.
        val service = Robolectric.buildService(GPSService::class.java, GPSService.createIntent(app, true)).create().startCommand(0, 1)
        assertNotNull(shadowOf(service.get()).lastForegroundNotification)
        fun gpsFix(latitude: Double) = locationManager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; longitude = 16.37; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        gpsFix(48.2000)
        pass(5.0)   // the service asks for a fix at most every 5 s
        gpsFix(48.2010)
        pass(0.2)
        // One broadcast per fix.
        assertEquals(2, announced)
        // 0.001° of latitude is about 111 m, checked within 1 m.
        assertEquals(111f, TrackingPrefs.getTotalDistance(app), 1f)
        service.withIntent(GPSService.createIntent(app, false)).startCommand(0, 2)
        assertTrue(shadowOf(service.get()).isForegroundStopped)
        service.destroy()
    }
}
