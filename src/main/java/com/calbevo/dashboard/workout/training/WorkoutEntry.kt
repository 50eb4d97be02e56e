package com.calbevo.dashboard.workout.training

import android.location.Location
import com.calbevo.activities.workout.WorkoutType
import com.calbevo.models.EventItem
import com.google.android.gms.maps.d_2

/**
 * One workout for the selected day. Only mapView can change, so an entry's map can be released and
 * cleared when the list is replaced.
 */
class WorkoutEntry(
    private val event: EventItem,
    private val type: WorkoutType,
    private val duration: Int,
    private val durationMinutes: Int,
    private val time: String,
    startMillis: Long,
    endMillis: Long,
    private val locationList: List<Location>,
    private var mapView: d_2?
) {

    fun getDuration(): Int = duration
    fun getEvent(): EventItem = event
    fun getDurationMinutes(): Int = durationMinutes
    fun getLocations(): List<Location> = locationList
    fun getMapView(): d_2? = mapView
    fun getTimeLabel(): String = time
    fun getType(): WorkoutType = type

    fun setMapView(mapView: d_2?) {
        this.mapView = mapView
    }
}
