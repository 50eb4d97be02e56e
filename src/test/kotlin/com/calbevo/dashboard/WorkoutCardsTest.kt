/*
 * Records a run through WorkoutManager and LocationTracker and waits until it is posted to the
 * server as one event. It then checks that the dashboard shows the run as a card with its
 * duration, distance and start time. Tapping the card must open WorkoutActivity for that event. A
 * second dashboard, opened after miles are chosen, must give the distance in miles. The card's
 * page depends on whether the run began before midnight, so the pager is moved when the dates
 * differ.
 */
package com.calbevo.dashboard

import android.location.Location
import androidx.viewpager2.widget.ViewPager2
import com.calbevo.activities.workout.WorkoutActivity
import com.calbevo.activities.workout.WorkoutType
import com.calbevo.managers.LocationTracker
import com.calbevo.managers.WorkoutManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class WorkoutCardsTest {
    @Test fun aRecordedRunShowsAsACardThatOpensTheWorkout() {
        val server = signedIn()
        // a run of 25 minutes through two stored places 2 km apart, posted as the app ends a workout
        val start = System.currentTimeMillis() - 25 * 60_000 - 5_000
        // The callbacks do nothing. Only the start time, the type and the dispatched locations
        // shape the posted event.
        WorkoutManager.startWorkout(start, WorkoutType.Running, object : WorkoutManager.WorkoutCallback {
            override fun onTick(elapsedTime: Int) {}
            override fun onDistanceUpdated(distance: Float, points: List<Location>) {}
            override fun onFinished() {}
        })
        // 0.018° of latitude is about 2.0 km (one degree is about 111 km), which later reads 2.0
        // km or 1.2 mi. The points are stamped one and two minutes after the start.
        for ((i, lat) in listOf(52.0, 52.018).withIndex()) LocationTracker.dispatchLocation(Location("gps").apply {
            latitude = lat; longitude = 21.0; time = start + 60_000L * (i + 1)
        })
        var posted: Boolean? = null
        // The lambda receives whether posting succeeded. null means it has not been called yet,
        // which waitFor checks because the reply comes on another thread.
        WorkoutManager.stopWorkout { posted = it }
        waitFor("the event") { posted != null }
        assertEquals(1, server.getEvents(EMAIL).size)

        val a = dashboard()
        // a run begun before midnight shows on yesterday's page
        if (SimpleDateFormat("yyyyMMdd", Locale.US).run { format(Date(start)) != format(Date()) })
            a.requireViewById<ViewPager2>(com.calbevo.R.id.view_pager).currentItem = 1
        waitFor("the card") { a.shows("RUNNING") }
        val t = texts()
        assertTrue(t.toString(), t.containsAll(listOf("Workouts", "25", "mins", "2.0", "km",
            SimpleDateFormat(if (a.application.let { it as com.calbevo.application.CalbevoApplication }.isUse24HourClock) "HH:mm" else "hh:mm a", Locale.US).format(Date(start)))))

        click("RUNNING")
        val opened = shadowOf(a).nextStartedActivity
        assertEquals(WorkoutActivity::class.java.name, opened.component!!.className)
        assertEquals("Running", opened.getStringExtra("PARAM_WORKOUT_TYPE"))
        // The PARAM_TRAINING extra must contain the event's _id, cut from the server's stored JSON
        // between "_id":" and the next quote.
        assertTrue(opened.getStringExtra("PARAM_TRAINING")!!.contains(server.getEvents(EMAIL).single().substringAfter("\"_id\":\"").substringBefore("\"")))

        // with miles chosen in the settings the card gives the distance in miles
        (a.application as com.calbevo.application.CalbevoApplication).preferences!!.edit()
            .putBoolean(a.getString(com.calbevo.R.string.distance_unit_key), true).commit()
        val inMiles = dashboard()
        // The new dashboard is moved to the first one's page, so a run from yesterday is found
        // again.
        inMiles.requireViewById<ViewPager2>(com.calbevo.R.id.view_pager).currentItem = a.requireViewById<ViewPager2>(com.calbevo.R.id.view_pager).currentItem
        waitFor("the card in miles") { inMiles.shows("RUNNING") }
        val m = texts(inMiles.window.decorView)
        // 2.0 km shown in miles gives 1.2 mi.
        assertTrue(m.toString(), m.containsAll(listOf("1.2", "mi")))
    }
}
