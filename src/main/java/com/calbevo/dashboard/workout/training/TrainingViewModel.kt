/*
 * Loads the user's workout events for one chosen day and publishes them, newest first, in
 * trainings. selectDay sets the day's bounds, then reloadTrainings tears down old map views and
 * empties the list before fetchTrainings enqueues the request. The response goes to
 * parseTrainingList, which keeps events that start in range and have a known type, builds a
 * WorkoutEntry for each, and returns the list through a callback. No fetch happens until
 * setDayRange has run, and setActiveFormat only affects entries built after it is called.
 */
package com.calbevo.dashboard.workout.training

import android.location.Location
import com.calbevo.activities.workout.WorkoutType
import com.calbevo.api.ApiClient
import com.calbevo.dashboard.status.FetchState
import com.calbevo.models.EventItem
import com.calbevo.models.EventsResponse
import com.calbevo.util.RouteMapHelper
import com.calbevo.util.UnitConverter
import com.google.android.gms.maps.MapView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TrainingViewModel(
    /**
     * Given an EventItem and its associated locations, builds a Google Maps
     * view to be embedded in a WorkoutEntry.
     */
    private val onCreateMapView: (EventItem, List<Location>) -> MapView?
) {
    /**
     * Both formats use Locale.US, so the AM/PM marker and digits do not change with the device
     * locale.
     */
    private val amPmFormat = SimpleDateFormat("hh:mm a", Locale.US)
    private val timeFormat24 = SimpleDateFormat("HH:mm", Locale.US)

    /**
     * Starts as 24-hour, so a start at 19:05 is labelled "19:05" until setActiveFormat(false)
     * switches it to "07:05 PM".
     */
    private var activeFormat: SimpleDateFormat = timeFormat24

    /**
     * These stay null until setDayRange runs; fetchTrainings checks them first.
     */
    private var dayStart: Date? = null
    private var dayEnd: Date? = null

    /**
     * This class never sets the state; getState hands out the mutable flow itself.
     */
    private val state = MutableStateFlow(FetchState.None)
    /**
     * The whole list is replaced on reload rather than edited in place.
     */
    val trainings = MutableStateFlow(ArrayList<WorkoutEntry>())

    fun getState(): MutableStateFlow<FetchState> = state

    fun onStart() {}
    fun onStop() {}

    private fun fetchTrainings(onLoaded: (ArrayList<WorkoutEntry>) -> Unit) {
        // If either bound is unset, it returns without sending a request or calling onLoaded.
        val start = dayStart?.time ?: return
        val end = dayEnd?.time ?: return

        ApiClient.createApi().getUserEvents().enqueue(object : Callback<EventsResponse> {
            override fun onResponse(call: Call<EventsResponse>, response: Response<EventsResponse>) {
                // A response without a body passes no events, so onLoaded gets an empty list.
                val res = response.body()
                parseTrainingList(
                    startMillis = start,
                    endMillis = end,
                    events = res?.events,
                    onLoaded = onLoaded
                )
            }

            // A failed request reaches callers as an empty list, so they cannot tell it apart from
            // a day with no workouts.
            override fun onFailure(call: Call<EventsResponse>, t: Throwable) {
                onLoaded(ArrayList())
            }
        })
    }

    /**
     * Filtering and parsing runs on a coroutine.
     *
     * Per-event:
     *  - IO: load the `Location` list (for outdoor types only).
     *  - Main: calls [onCreateMapView] when there is more than one location.
     *
     * After all activities are processed, the list is emitted on Main.
     */
    private fun parseTrainingList(
        startMillis: Long,
        endMillis: Long,
        events: List<EventItem>?,
        onLoaded: (ArrayList<WorkoutEntry>) -> Unit
    ) {
        GlobalScope.launch {
            val trainingList = ArrayList<WorkoutEntry>()

            if (!events.isNullOrEmpty()) {
                for (event in events) {
                    // The check includes both ends, so an event starting exactly at the 23:59:59
                    // bound is kept.
                    if (event.startDate.time !in startMillis..endMillis) continue

                    // Events whose type path matches no WorkoutType are dropped.
                    val type = WorkoutType.findByPath(event.type) ?: continue

                    // Only outdoor types load a route, so indoor entries always have an empty
                    // location list and no map.
                    val locations = withContext(Dispatchers.IO) {
                        if (type.isOutdoor) {
                            RouteMapHelper
                                .loadLocations(event.startDate.time, event.endDate.time)
                        } else {
                            emptyList()
                        }
                    }

                    withContext(Dispatchers.Main) {
                        // A map needs at least two points, so a single location gives a null
                        // mapView.
                        val mapView = if (locations.size > 1) {
                            onCreateMapView(event, locations)
                        } else {
                            null
                        }

                        // The label uses whichever format is active when this line runs.
                        val workoutEntry = WorkoutEntry(
                            event = event,
                            type = type,
                            duration = event.durationInSeconds.toInt(),
                            durationMinutes = UnitConverter.toAcceleration(event.durationInSeconds.toInt()),
                            time = activeFormat.format(event.startDate),
                            startMillis = event.startDate.time,
                            endMillis = event.endDate.time,
                            locationList = locations,
                            mapView = mapView
                        )

                        trainingList.add(workoutEntry)
                    }
                }

                // The sort puts later starts first, so an 18:00 run comes before a 07:00 walk.
                if (trainingList.size > 1) {
                    trainingList.sortWith { o1, o2 ->
                        compareValues(
                            o2.event.startDate.time,
                            o1.event.startDate.time
                        )
                    }
                }
            }

            // This runs even when events was null or empty, so onLoaded always gets a list,
            // possibly empty.
            withContext(Dispatchers.Main) {
                onLoaded(trainingList)
            }
        }
    }

    fun reloadTrainings() {
        // Each map view is paused, stopped and destroyed before its entry is dropped, so no view
        // stays alive behind the cleared list.
        for (entry in trainings.value) {
            entry.mapView?.onPause()
            entry.mapView?.onStop()
            entry.mapView?.onDestroy()
            entry.mapView = null
        }
        trainings.value = ArrayList()

        // The list is replaced only when the new size differs from the current one; after the
        // clear above, an empty result leaves the list empty.
        fetchTrainings { trainings ->
            if (this.trainings.value.size != trainings.size) {
                synchronized(this.trainings.value) {
                    for (entry in this.trainings.value) {
                        entry.mapView?.onPause()
                        entry.mapView?.onStop()
                        entry.mapView?.onDestroy()
                        entry.mapView = null
                    }

                    this.trainings.value = trainings
                }
            }
        }
    }

    fun setDayRange(day: Date) {
        // Calendar.getInstance uses the default time zone, so the bounds are that zone's 00:00:00
        // and 23:59:59 for the given day.
        val start = Calendar.getInstance().apply {
            time = day
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }

        val end = Calendar.getInstance().apply {
            time = day
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
        }

        dayStart = start.time
        dayEnd = end.time
    }

    /**
     * The range must be set before the reload, because fetchTrainings reads dayStart and dayEnd.
     */
    fun selectDay(day: Date) {
        setDayRange(day)
        reloadTrainings()
    }

    /**
     * Existing entries keep their labels; call reloadTrainings to rebuild them in the new format.
     */
    fun setActiveFormat(twentyFourHour: Boolean) {
        activeFormat = if (twentyFourHour) timeFormat24 else amPmFormat
    }
}
