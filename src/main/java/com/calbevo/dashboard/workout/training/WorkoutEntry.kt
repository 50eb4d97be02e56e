package com.calbevo.dashboard.workout.training

import android.location.Location
import com.calbevo.activities.workout.WorkoutType
import com.calbevo.models.EventItem
import com.google.android.gms.maps.MapView

/**
 * One workout for the selected day. Only mapView can change, so an entry's map can be released and
 * cleared when the list is replaced.
 */
class WorkoutEntry(
    val event: EventItem,
    val type: WorkoutType,
    val duration: Int,
    val durationMinutes: Int,
    private val time: String,
    startMillis: Long,
    endMillis: Long,
    private val locationList: List<Location>,
    var mapView: MapView?
) {

    val locations: List<Location> get() = locationList
    val timeLabel: String get() = time

    /**
     * The burned kcal estimate the view model computes from the duration (9.81 per minute) and
     * passes as durationMinutes.
     */
    val calories: Int get() = durationMinutes
}
