/*
 * Drives a workout screen in one of two modes: recording a live workout when no event is given, or
 * reviewing a finished event when one is. All screen state is exposed as MutableStateFlows, and
 * the device, sync and WorkoutManager callbacks below write into them. In live mode, initialize
 * registers every listener, toggleRecording starts a workout through WorkoutManager, and onTick
 * and onDistanceUpdated feed the duration, distance and route. Stopping a workout fetches the
 * user's events and opens the one whose start time matches, which switches the model into review
 * mode through openTraining. Callers are expected to call initialize first, setMap before a route
 * can be drawn, and release when done.
 */
package com.calbevo.activities.workout

import android.annotation.SuppressLint
import android.location.Location
import com.calbevo.api.ApiClient
import com.calbevo.callbacks.Listener
import com.calbevo.device.listeners.ConnectionListener
import com.calbevo.callbacks.device.SamplesListener
import com.calbevo.callbacks.device.WearStateCallback
import com.calbevo.dashboard.heartrate.HeartRateViewModel
import com.calbevo.dashboard.measurements.MeasurementsPresenter
import com.calbevo.managers.CalbevoManager
import com.calbevo.managers.LocationTracker
import com.calbevo.managers.SynchronizationManager
import com.calbevo.managers.WorkoutManager
import com.calbevo.models.EventItem
import com.calbevo.models.EventsResponse
import com.calbevo.models.MessageRequest
import com.calbevo.sdk.communication.WearState
import com.calbevo.util.FormatUtils
import com.calbevo.util.RouteMapHelper
import com.calbevo.util.TimeFormatter
import com.calbevo.util.TimeFormatter.TimeStyle
import com.calbevo.util.TimeFormatter.TimeVisibility
import com.calbevo.util.UnitConverter
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A null initialEvent selects live mode. The two providers are read on each use rather than once,
 * so a changed unit or theme preference shows up at the next update; the speed label's initial
 * value is the one exception.
 */
class WorkoutViewModel(
    workoutTypeInit: WorkoutType,
    private val initialEvent: EventItem?,
    private val onEnableGps: () -> Unit,
    val darkModeProvider: () -> Boolean,
    val feetPreferredProvider: () -> Boolean
) : ConnectionListener, WearStateCallback, SamplesListener, SynchronizationManager.SyncListener, WorkoutManager.WorkoutCallback {

    /**
     * Stays null until setMap is called; every map call uses a safe call, so camera moves and
     * route drawing are skipped until then.
     */
    private var map: GoogleMap? = null
    val googleMap: GoogleMap? get() = map

    /**
     * Start of the live recording or of the reviewed event. onPause and onSynchronized use it to
     * stretch the chart range up to now, and deleteTraining uses it to find the saved event. It is
     * null once a recording is stopped.
     */
    private var sessionStart: Date? = null
    /**
     * Swapped by setTimeFormat24 for one of the two instances below; text that was already
     * formatted is not redone.
     */
    private var activeTimeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.US)
    private val hourFormat12 = SimpleDateFormat("hh:mm a", Locale.US)
    private val hourFormat24 = SimpleDateFormat("HH:mm", Locale.US)

    private val eventFlow = MutableStateFlow<EventItem?>(initialEvent)
    val event get() = eventFlow

    private val workoutTypeFlow = MutableStateFlow(workoutTypeInit)
    val workoutType get() = workoutTypeFlow

    /**
     * True while an event is being reviewed. It makes onPause, onSynchronized and deleteTraining
     * return early, and its negation is passed to drawRoute.
     */
    private val isEventLoaded = MutableStateFlow(initialEvent != null)
    val isPreview get() = isEventLoaded

    private val usesLocation = MutableStateFlow(false)
    val usesLocationFlow get() = usesLocation

    private val isFullScreen = MutableStateFlow(false)
    val isFullScreenFlow get() = isFullScreen

    private val exitRequested = MutableStateFlow(false)
    val showExitDialog get() = exitRequested

    private val isExpanded = MutableStateFlow(false)
    val isExpandedFlow get() = isExpanded

    private val deleteRequested = MutableStateFlow(false)
    val deleteRequestedFlow get() = deleteRequested

    private val isTrainingStarted = MutableStateFlow(false)
    val isTrainingStartedFlow get() = isTrainingStarted

    private val isLoaded = MutableStateFlow(false)

    private val startTimeText = MutableStateFlow("--:--")
    val startTime get() = startTimeText

    private val durationText = MutableStateFlow("0m 0s")
    val durationTextFlow get() = durationText

    private val speedUnitText =
        MutableStateFlow("0 " + if (feetPreferredProvider()) "MPH" else "KM/H")
    val speed get() = speedUnitText

    private val sampleCount = MutableStateFlow(0)

    /**
     * Exposed as calories, although onTick fills it with UnitConverter.toAcceleration of the
     * elapsed seconds.
     */
    private val progressPercent = MutableStateFlow(0)
    val calories get() = progressPercent

    private val distance = MutableStateFlow(0f)
    val distanceFlow get() = distance


    /**
     * Filled only by openTraining; its size decides whether a reviewed route counts as using
     * location.
     */
    private val routeLocations = ArrayList<Location>()

    private val durationSeconds = MutableStateFlow(0L)
    val durationSecondsFlow get() = durationSeconds

    private val averageSpeed = MutableStateFlow(0f)
    val averageSpeedFlow get() = averageSpeed

    private val trainingEvents = MutableStateFlow(ArrayList<EventItem>())
    val trainingEventsFlow get() = trainingEvents

    /**
     * These three flows are seeded from the manager's current values, so the screen has a state
     * before the first callback arrives.
     */
    private val isConnected = MutableStateFlow(CalbevoManager.getInstance().isConnected)
    val isConnectedFlow get() = isConnected

    private val wearState = MutableStateFlow<WearState?>(CalbevoManager.getInstance().wearState)
    val wearStateFlow get() = wearState

    private val heartRate = MutableStateFlow(CalbevoManager.getInstance().heartRate)
    val heartRateFlow get() = heartRate

    val chartController = MeasurementsPresenter()
    val heartRateViewModel = HeartRateViewModel()

    fun initialize() {
        // The mode is chosen by whether an event is present; review mode skips all listener
        // registration.
        if (eventFlow.value == null) {
            isEventLoaded.value = false
            usesLocation.value = workoutTypeFlow.value.isOutdoor
            registerListeners(this)
            SynchronizationManager.getInstance().addListener(this)

            chartController.startListening()
            heartRateViewModel.register()

            WorkoutManager.addCallback(this)
            // When WorkoutManager is already counting, the screen is rebuilt from its state.
            // startTime must then be set, since it is unwrapped with !!.
            isTrainingStarted.value = WorkoutManager.isCounting
            if (WorkoutManager.isCounting) {
                val start = Date(WorkoutManager.startTime!!)
                val end = Date(WorkoutManager.getNow())
                isLoaded.value = WorkoutManager.isPaused

                sessionStart = start
                // Replays the elapsed time, the distance and the stored locations, so the duration
                // text and route appear at once instead of waiting for the next callback.
                onTick(WorkoutManager.elapsedSeconds)
                onDistanceUpdated(WorkoutManager.totalDistance, WorkoutManager.locations)
                startTimeText.value = activeTimeFormat.format(start)
                chartController.setRange(start, end)
                heartRateViewModel.setRange(start, end)
                chartController.reloadData()
                heartRateViewModel.refresh()
            } else {
                isLoaded.value = false
                // With no workout running, the charts get an empty range that starts and ends now.
                val now = Date(System.currentTimeMillis())
                chartController.setRange(now, now)
                heartRateViewModel.setRange(now, now)
            }
        } else {
            openTraining(eventFlow.value!!)
        }
    }

    fun loadLocationFromTraining() {
        // Does nothing unless the current event has both a start and an end date.
        val startMs = eventFlow.value?.startDate?.time
        val endMs = eventFlow.value?.endDate?.time
        if (startMs == null || endMs == null) return

        // Locations are read off the main thread, the route is drawn on it
        GlobalScope.launch {
            // Indoor types yield an empty list, and onDistanceUpdated then only centres the camera
            // on the last known location.
            val locations = withContext(Dispatchers.IO) {
                if (workoutTypeFlow.value.isOutdoor) {
                    RouteMapHelper.loadLocations(startMs, endMs)
                } else emptyList()
            }

            withContext(Dispatchers.Main) {
                onDistanceUpdated(RouteMapHelper.totalDistance(locations), locations)
            }
        }
    }

    /**
     * The sample array is ignored; only the single value is kept as the heart rate.
     */
    override fun onSamplesReceived(samples: IntArray, value: Int) {
        heartRate.value = value
    }

    /**
     * Without an event id, onDone is never called. It gets true only when the body's message
     * equals "OK", and a null body also leaves it uncalled.
     */
    fun checkEventStatus(onDone: (Boolean) -> Unit) {
        val id = eventFlow.value?.id ?: return
        ApiClient.instance.checkEvent(id).enqueue(object : Callback<MessageRequest> {
            override fun onResponse(call: Call<MessageRequest>, response: Response<MessageRequest>) {
                response.body()?.let { onDone(it.message == "OK") }
            }

            override fun onFailure(call: Call<MessageRequest>, t: Throwable) {
                onDone(false)
            }
        })
    }

    fun enableGps() {
        onEnableGps()
    }

    /**
     * The exit dialog is only requested while a workout is counting; otherwise onExit runs at
     * once.
     */
    fun requestExit(onExit: () -> Unit) {
        if (WorkoutManager.isCounting) {
            exitRequested.value = true
        } else {
            onExit()
        }
    }

    fun setFullScreen(value: Boolean) {
        isFullScreen.value = value
    }

    /**
     * Switches into review mode. The event's type must resolve to a WorkoutType, and both of its
     * dates must be non-null, since all three are unwrapped with !!.
     */
    @SuppressLint("MissingPermission")
    fun openTraining(eventItem: EventItem) {
        isEventLoaded.value = true
        map?.isMyLocationEnabled = false
        map?.uiSettings?.setAllGesturesEnabled(false)

        eventFlow.value = eventItem
        workoutTypeFlow.value = WorkoutType.lookup.findByPath(eventItem.type)!!

        // Clears the live-recording flags so that toggleRecording and deleteTraining treat the
        // screen as review-only.
        isTrainingStarted.value = false
        isLoaded.value = false
        averageSpeed.value = 0f

        val start = eventItem.startDate
        val end = eventItem.endDate

        sessionStart = start
        // Taken from the event's stored duration, or 0 when absent. The duration text comes from
        // end minus start instead, so the two can differ: 10:00:00 to 10:45:30 gives 2730 seconds.
        durationSeconds.value = eventItem.durationInSeconds ?: 0L

        onTick(((end!!.time - start!!.time) / 1000).toInt())

        GlobalScope.launch {
            val locations = withContext(Dispatchers.IO) {
                if (workoutTypeFlow.value.isOutdoor) {
                    RouteMapHelper.loadLocations(start.time, end.time)
                } else emptyList()
            }

            withContext(Dispatchers.Main) {
                // The list is replaced only on the main thread, where the size check below also
                // reads it.
                routeLocations.clear()
                routeLocations.addAll(locations)

                averageSpeed.value = RouteMapHelper.averageSpeed(locations)
                onDistanceUpdated(RouteMapHelper.totalDistance(locations), locations)

                // At least two points are needed to form a route, so a one-point outdoor event is
                // shown as not using location.
                usesLocation.value =
                    workoutTypeFlow.value.isOutdoor && routeLocations.size > 1
            }
        }

        // This runs before the coroutine finishes. The charts are paused because the reviewed
        // range is fixed.
        startTimeText.value = activeTimeFormat.format(start)
        chartController.setRange(start, end)
        chartController.setPaused(true)
        heartRateViewModel.setRange(start, end)

        chartController.reloadData()
        heartRateViewModel.refresh()

        fetchEvents()
    }

    fun onResume() {
    }

    /**
     * Only applies in live mode. It stretches the chart range from sessionStart to now; with no
     * session, it reloads with the previous range. It also re-reads the wear state in case an
     * update was missed.
     */
    fun onPause() {

        if (isEventLoaded.value) {
            return
        }

        sessionStart?.let { start ->
            val now = Date(System.currentTimeMillis())
            chartController.setRange(start, now)
            heartRateViewModel.setRange(start, now)
        }

        chartController.reloadData()
        heartRateViewModel.refresh()

        val t = CalbevoManager.getInstance().wearState
        wearState.value = t
    }

    /**
     * The first call starts a recording at the current time; a second call stops it through
     * deleteTraining.
     */
    fun toggleRecording() {
        if (!isTrainingStarted.value) {
            startRecording(Date(System.currentTimeMillis()))
        } else {
            deleteTraining()
        }
    }

    /**
     * end defaults to start, so the charts begin with an empty range that later onPause calls
     * stretch.
     */
    private fun startRecording(
        start: Date,
        end: Date = start
    ) {
        isTrainingStarted.value = true
        sessionStart = start

        startTimeText.value = activeTimeFormat.format(start)

        chartController.setRange(start, end)
        heartRateViewModel.setRange(start, end)
        chartController.reloadData()
        heartRateViewModel.refresh()

        WorkoutManager.startWorkout(start.time, workoutTypeFlow.value, this)
    }


    override fun onConnected2() {
        isConnected.value = false
    }

    fun registerListeners(listener: Listener) {
        val calbevo = CalbevoManager.getInstance()
        calbevo.addConnectionListener(this)
        calbevo.addWearStateListener(this)
        calbevo.addHeartRateListener(this)
    }

    override fun onDisconnected2() {
        isConnected.value = true
    }

    fun release() {

        WorkoutManager.removeCallback(this)
        chartController.onStop()
        heartRateViewModel.unregister()
        unregisterListeners(this)
        SynchronizationManager.getInstance().removeListener(this)
    }

    /**
     * Widens the chart range like onPause but does not reload the data.
     */
    override fun onSynchronized() {

        if (isEventLoaded.value) {
            return
        }

        sessionStart?.let { start ->
            val now = Date(System.currentTimeMillis())
            chartController.setRange(start, now)
            heartRateViewModel.setRange(start, now)
        }
    }

    /**
     * Gestures are turned off before the map is stored, so no interaction is possible from the
     * moment it is set.
     */
    fun setMap(googleMap: GoogleMap?) {
        googleMap?.uiSettings?.setAllGesturesEnabled(false)
        map = googleMap
    }

    override fun onDistanceUpdated(totalDistance: Float, locations: List<Location>) {
        // An empty list only moves the camera to the last known location at zoom 16, leaving
        // distance and speed as they were.
        if (locations.isEmpty()) {
            LocationTracker.lastLocation?.let {
                map?.animateCamera(
                    CameraUpdateFactory
                        .newLatLngZoom(with(RouteMapHelper) { it.toLatLng() }, 16f)
                )
            }
        } else {
            this.distance.value = totalDistance
            LocationTracker.lastLocation?.let {
                // Converts metres per second to km/h; for example, 2.5 m/s gives 9.0. The result
                // and the unit flag go to FormatUtils, and the matching MPH or KM/H label is
                // appended.
                val kmh = it.speed * 3.6
                speedUnitText.value =
                    FormatUtils.formatDistance(
                        feetPreferredProvider(),
                        kmh
                    ) + " " + (if (feetPreferredProvider()) "MPH" else "KM/H")
            }
            // The last argument is true in live mode and false while reviewing.
            map?.let { RouteMapHelper.drawRoute(it, locations, darkModeProvider(), !isEventLoaded.value) }
        }

    }

    fun setTimeFormat24(use24: Boolean) {
        activeTimeFormat = if (use24) hourFormat24 else hourFormat12
    }


    override fun onTick(seconds: Int) {
        // At 3600 seconds or more, hours are shown and the third unit is hidden; below that, the
        // reverse. For example, 3725 shows hours, while 125 shows the second and third units.
        val lengthInHour = seconds >= 3600

        durationText.value = TimeFormatter.format(
            seconds,
            if (lengthInHour) TimeVisibility.Show else TimeVisibility.Hidden,
            TimeVisibility.Show,
            if (lengthInHour) TimeVisibility.Hidden else TimeVisibility.Show,
            TimeStyle.ShortNames,
            false
        )

        progressPercent.value = UnitConverter.toAcceleration(seconds)
    }

    fun deleteTraining() {

        // Returns without doing anything in review mode or when no recording is running.
        if (isEventLoaded.value || !isTrainingStarted.value) {
            return
        }

        // Marks a stop as in progress until the event list answers or fails.
        deleteRequested.value = true
        // Captured before sessionStart is cleared at the end of this method, so the callback still
        // has the start time to match.
        val start = sessionStart
        WorkoutManager.stopWorkout { _ ->
            ApiClient.createApi().getUserEvents().enqueue(object : Callback<EventsResponse> {
                override fun onResponse
                        (call: Call<EventsResponse>, response: Response<EventsResponse>) {
                    deleteRequested.value = false


                    response.body()?.events?.let {
                        for (event in it) {
                            // Matches on exact millisecond start times. The first match is opened
                            // for review; if nothing matches, the screen stays out of review mode.
                            if (start?.time == event.startDate!!.time) {
                                openTraining(event)
                                break
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<EventsResponse>, t: Throwable) {
                    deleteRequested.value = false
                }
            })
        }

        // These are reset right away rather than in the stop callback.
        isTrainingStarted.value = false
        isLoaded.value = false
        sessionStart = null
    }

    fun unregisterListeners(listener: Listener) {
        val calbevo = CalbevoManager.getInstance()
        calbevo.removeConnectionListener(this)
        calbevo.removeWearStateListener(this)
        calbevo.removeHeartRateListener(this)
    }


    fun fetchEvents() {
        // Keeps only events whose type maps to a WorkoutType and sorts them by start time,
        // earliest first. A failed request leaves the previous list unchanged.
        ApiClient.createApi().getUserEvents().enqueue(object : Callback<EventsResponse> {
            override fun onResponse
                    (call: Call<EventsResponse>, response: Response<EventsResponse>) {
                response.body()?.events?.let { eventItems ->
                    val events = eventItems
                        .filter { WorkoutType.lookup.findByPath(it.type) != null }
                        .sortedBy { it.startDate!!.time }
                    trainingEvents.value = ArrayList(events)
                }
            }

            override fun onFailure(call: Call<EventsResponse>, t: Throwable) {}
        })
    }


    override fun onWearStateUpdate(state: WearState) {
        wearState.value = state
    }

    fun onSyncStarted() {}

    /**
     * Called by WorkoutManager when a workout ends; it only clears the started flag.
     */
    override fun onFinished() {
        isTrainingStarted.value = false
    }

    /**
     * Removes the reviewed event from the server. onResult gets true once the server has answered
     * with success, false otherwise; nothing happens without a reviewed event.
     */
    fun deleteWorkout(onResult: (Boolean) -> Unit) {
        val id = eventFlow.value?.id ?: return
        ApiClient.createApi().deleteUserEvent(id).enqueue(object : Callback<MessageRequest?> {
            override fun onResponse(call: Call<MessageRequest?>, response: Response<MessageRequest?>) {
                onResult(response.isSuccessful)
            }

            override fun onFailure(call: Call<MessageRequest?>, t: Throwable) {
                onResult(false)
            }
        })
    }


}
