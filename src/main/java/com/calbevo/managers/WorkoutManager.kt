/*
 * Runs one timed workout at a time: a coroutine counts elapsed seconds, LocationTracker fixes add
 * up the distance covered, and both are sent to registered WorkoutCallback listeners. startWorkout
 * stores the start time and type, resets the counters, switches location to high accuracy and
 * starts the ticker. stopWorkout drops to low power and posts the start and end period to the
 * server. It then clears the start time, stops the ticker and calls onFinished. The listener list
 * is guarded by synchronizing on callbacks.
 */
package com.calbevo.managers

import android.location.Location
import android.util.Log
import com.calbevo.activities.workout.WorkoutType
import com.calbevo.api.ApiClient
import com.calbevo.curve.formatIsoDate
import com.calbevo.models.MessageRequest
import com.calbevo.models.UserEvents
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date

object WorkoutManager : LocationTracker.LocationListener2 {
    /**
     * Runs once, on first access of the object, so location fixes reach onLocation from then until
     * unregister is called.
     */
    init {
        LocationTracker.addCallback(this)
    }

    interface WorkoutCallback {
        fun onTick(elapsedTime: Int)
        fun onDistanceUpdated(distance: Float, points: List<Location>)
        fun onFinished()
    }

    var workoutType: WorkoutType? = null
        private set

    var startTime: Long? = null
        private set

    fun getNow() = System.currentTimeMillis()

    /**
     * Does nothing, and never calls callback, if no workout was started or if a previous
     * stopWorkout already set startTime to 0. So a second stop sends nothing.
     */
    private fun sendWorkoutEvent(callback: ((Boolean) -> Unit)?) {
        var _startTime = startTime ?: return
        var endTime = getNow()

        var _workoutType = workoutType ?: return

        if (_startTime == 0L || endTime == 0L) {
            return
        }

        var userEvents = UserEvents(
            Date(_startTime).formatIsoDate(),
            Date(endTime).formatIsoDate(),
            _workoutType.path,
            ""
        )

        val api = ApiClient.createApi()
        // The callback gets true only for a 2xx response; a network failure and an error status
        // both give false.
        api.postUserEvents(userEvents).enqueue(object : Callback<MessageRequest> {
            override fun onFailure(call: Call<MessageRequest>, t: Throwable) {
                callback?.invoke(false)
            }

            override fun onResponse(call: Call<MessageRequest>, response: Response<MessageRequest>) {
                callback?.invoke(response.isSuccessful)
            }
        })
    }

    var elapsedSeconds = 0
        private set

    private var counterJob: Job? = null

    var isCounting = false
        private set

    var isPaused = false
        private set

    /**
     * Cancels any running ticker first, so a restart never leaves two loops raising
     * elapsedSeconds.
     */
    private fun startCounter() = stopCounter().also {
        Log.d("WorkoutManager", "startCounter() called")
        isCounting = true
        counterJob = GlobalScope.launch {
            notifyTick(0)
            // If stopCounter ran before the coroutine got here, only tick 0 is sent.
            if(!isCounting) return@launch
            delay(1000)
            // One tick per second; paused time is not counted
            while (true) {
                if (!isPaused) {
                    elapsedSeconds++
                    notifyTick(elapsedSeconds)
                }
                // Exits once stopCounter clears the flag; cancelling the job also ends the loop at
                // the next delay.
                if (!isCounting) break
                delay(1000)
            }
        }
    }

    private fun stopCounter() {
        Log.d("WorkoutManager", "stopCounter() called")
        isCounting = false
        counterJob?.cancel()
    }

    var totalDistance: Float = 0F
        private set

    /**
     * The previous fix, used as the origin of the next distance segment; startWorkout seeds it
     * from LocationTracker.lastLocation.
     */
    private var lastLocation: Location? = null

    val locations = ArrayList<Location>()

    /**
     * While counting, each fix is appended and its straight-line distance from the previous fix is
     * added. For example, fixes 30 m apart raise totalDistance by 30. A first fix with no previous
     * location only seeds lastLocation and sends no update. isPaused is not checked here, so
     * distance still grows while paused. When not counting, listeners get the current totals
     * again.
     */
    override fun onLocation(location: Location) {
        if (isCounting) {
            locations += location

            lastLocation?.let {
                totalDistance += location.distanceTo(it)

                // Passes the live locations list, so listeners see later additions.
                notifyLocationUpdate(totalDistance, locations)
            }
            lastLocation = location
        } else {
            notifyLocationUpdate(totalDistance, locations)
        }
    }

    /**
     * Listeners run while the callbacks lock is held, on the calling thread: the ticker coroutine
     * for ticks, the location source for distance.
     */
    fun notifyLocationUpdate(newDistance: Float, locationList: List<Location>) {
        synchronized(callbacks) {
            callbacks.forEach {
                it.onDistanceUpdated(newDistance, locationList)
            }
        }
    }

    fun notifyTick(elapsedSeconds: Int) {
        synchronized(callbacks) {
            callbacks.forEach {
                it.onTick(elapsedSeconds)
            }
        }
    }

    fun notifyStopped() {
        synchronized(callbacks) {
            callbacks.forEach {
                it.onFinished()
            }
        }
    }

    val callbacks = ArrayList<WorkoutCallback>()

    fun addCallback(callback: WorkoutCallback) {
        synchronized(callbacks) {
            callbacks.add(callback)
        }
    }

    fun unregister() {
        LocationTracker.removeCallback(this)
    }

    /**
     * The callback argument is only logged, not added to the listener list.
     */
    fun startWorkout(startTime: Long, workoutType: WorkoutType, callback: WorkoutCallback) {
        Log.d("WorkoutManager", "startWorkout() called with: startTime = $startTime, callback = $callback")
        LocationTracker.applyMode(LocationTracker.LocationMode.HIGH_ACCURACY)

        this@WorkoutManager.startTime = startTime

        this@WorkoutManager.workoutType = workoutType

        this@WorkoutManager.elapsedSeconds = 0

        startCounter()

        this@WorkoutManager.lastLocation = LocationTracker.lastLocation

        locations.clear()

        totalDistance = 0F

        // An empty list tells listeners the track was reset.
        notifyLocationUpdate(0F, emptyList())
    }

    fun stopWorkout(callback: ((Boolean) -> Unit)? = null) {
        Log.d("WorkoutManager", "stopWorkout() called")
        LocationTracker.applyMode(LocationTracker.LocationMode.LOW_POWER)

        // Must run before startTime is zeroed below, because sendWorkoutEvent reads it; the end
        // time is the moment of this call.
        sendWorkoutEvent(callback)

        startTime = 0
        isPaused = false
        stopCounter()
        notifyStopped()
    }

    fun removeCallback(callback: WorkoutCallback) {
        synchronized(callbacks) {
            callbacks.remove(callback)
        }
    }

}
