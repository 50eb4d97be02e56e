/*
 * Shows a recorded route on a GoogleMap and computes simple statistics over lists of Location
 * fixes. drawRoute first fits the camera to the points, then wipes the map and adds one polyline
 * through them in list order. The statistics helpers each walk the list once and return 0 when
 * given too few fixes.
 */
package com.calbevo.util

import android.graphics.Color
import android.location.Location
import com.calbevo.managers.LocationTracker
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions

internal object RouteMapHelper {
    /**
     * Makes sure the whole route is visible on the map.
     * @param map a google map object
     * @param locations polyline locations
     * @param animate should apply the animation
     */
    private fun zoomToLocations(map: GoogleMap, locations: List<Location>, animate: Boolean) {
        // A single point has no extent to fit, so the camera centres on it at zoom 16; an empty
        // list leaves the camera unchanged.
        if (locations.size == 1)
            CameraUpdateFactory.newLatLngZoom(locations[0].toLatLng(), 16f)
                .let { if (animate) map.animateCamera(it) else map.moveCamera(it) }
        else if (locations.size >= 2) {
            // The bounds are the box spanned by the extreme latitudes and longitudes, fitted with
            // 100 px padding.
            val minLatitude = locations.minOf { it.latitude }
            val maxLatitude = locations.maxOf { it.latitude }
            val maxLongitude = locations.maxOf { it.longitude }
            val minLongitude = locations.minOf { it.longitude }

            val lasBounds = LatLngBounds(
                LatLng(minLatitude, minLongitude),
                LatLng(maxLatitude, maxLongitude)
            )

            if (animate)
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(lasBounds, 100))
            else
                map.moveCamera(
                    CameraUpdateFactory.newLatLngBounds(lasBounds, 100)
                )
        }
    }

    fun Location.toLatLng(): LatLng = LatLng(latitude, longitude)

    fun drawRoute(
        map: GoogleMap,
        locations: List<Location>,
        highlight: Boolean,
        animate: Boolean
    ) {
        zoomToLocations(
            map,
            locations,
            animate
        )

        val mapPolyline = PolylineOptions()
        // A highlighted route is white with alpha 196 of 255; any other route is black with alpha
        // 128.
        mapPolyline.color(if (highlight) Color.argb(196, 255, 255, 255) else Color.argb(128, 0, 0, 0))
        mapPolyline.width(10f)
        mapPolyline.geodesic(true)

        locations.forEach {
            mapPolyline.add(it.toLatLng())
        }

        // Clearing removes everything drawn on the map before, so only this polyline remains.
        map.clear()
        map.addPolyline(mapPolyline)
    }

    fun averageSpeed(locationList: List<Location>): Float {
        var speed = 0.0f
        var count = 0
        if (locationList.isEmpty()) {
            return speed
        }
        for (location in locationList) {
            // Every fix's speed is weighted equally; e.g. speeds 2, 4 and 6 average 4.
            speed += location.speed
            count++
        }
        return if (count > 0) speed / count else speed
    }

    fun totalDistance(locations: List<Location>): Float {
        var distance = 0.0f
        if (locations.size <= 1) {
            return distance
        }
        var previousLocation = locations[0]
        // Sums distanceTo between each fix and the one before it, in metres, so three fixes give
        // two segments.
        for (i in 1 until locations.size) {
            distance += locations[i].distanceTo(previousLocation)
            previousLocation = locations[i]
        }
        return distance
    }

    fun loadLocations(start: Long, end: Long): List<Location> {
        val locationReceiver = LocationTracker.getLocationReceiver()
        // When no receiver is available, the result is an empty list rather than null.
        return if (locationReceiver != null) {
            locationReceiver.getLocations(start, end)
        } else emptyList()
    }
}
