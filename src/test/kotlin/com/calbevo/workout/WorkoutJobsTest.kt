package com.calbevo.workout

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calbevo.activities.workout.WorkoutActivity
import com.calbevo.activities.workout.WorkoutType
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.managers.LocationTracker
import com.calbevo.screenTexts
import com.calbevo.stubs.ApiServer
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WorkoutJobsTest {
    @Test fun explore() {
        val server = ApiServer(0)
        System.setProperty("calbevo.server", server.start())
        CalbevoPreferences.getInstance().setToken(server.addUser("ann@example.com", "secret"))
        CalbevoPreferences.getInstance().setEmail("ann@example.com")
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        val ctl = Robolectric.buildActivity(WorkoutActivity::class.java, WorkoutActivity.createForWorkout(app, WorkoutType.Running)).setup()
        val a = ctl.get()
        println("SCREEN1 " + screenTexts(a))
        val cb = LocationTracker::class.java.getDeclaredField("locationCallback").apply { isAccessible = true }.get(null) as LocationCallback
        fun fix(lat: Double, lon: Double) = Location("fused").apply { latitude = lat; longitude = lon; accuracy = 5f; speed = 2.5f; time = System.currentTimeMillis() }
        println("SCREEN2 " + screenTexts(a))
        for (i in 0 until 3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); Thread.sleep(50) }
        println("SCREEN3 " + screenTexts(a))
        println("EVENTS " + server.getEvents("ann@example.com"))
    }
}
