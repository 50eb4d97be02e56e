package com.calbevo.workout

import com.calbevo.activities.workout.WorkoutActivity
import com.calbevo.activities.workout.WorkoutType
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.stubs.CalbevoDevice
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkoutJobsTest {
    @Test fun explore() {
        val server = signedIn()
        val device = CalbevoDevice()
        connect(device)
        val ctl = Robolectric.buildActivity(WorkoutActivity::class.java, WorkoutActivity.createForWorkout(app, WorkoutType.Running)).setup()
        val a = ctl.get()
        println("SCREEN1 " + texts())
        fix(48.2000, 16.3700)
        click("Start Training")
        device.wear(0)
        device.sendHeartRate(80, 750)
        pass(1.0)
        fix(48.2010, 16.3700)
        pass(1.0)
        fix(48.2020, 16.3700)
        pass(1.5)
        println("SCREEN2 " + texts())
        click("Stop Training")
        println("SCREEN3 " + texts())
        pass(2.0)
        println("SCREEN4 " + texts())
        println("EVENTS " + server.getEvents(EMAIL))
        println("FINISHING " + a.isFinishing)
        CalbevoBluetoothManager.getInstanceOrWarn()?.disconnect()
        pass(0.3)
    }
}
