/*
 * Exposes device connection, battery level and a sorted list of trial events as observable state
 * for a main screen. isConnected and batteryLevel start from the manager's current values and then
 * change only through the listener callbacks, so subscribe must run before updates arrive and
 * unsubscribe must pair with it. loadEvents drives the loading flag around one asynchronous
 * request and replaces events only when a response carries an event list. The selection fields are
 * plain holders that nothing in this class reads or writes.
 */
package com.calbevo.covid19.main

import androidx.compose.runtime.mutableStateOf
import com.calbevo.api.ApiClient
import com.calbevo.callbacks.Listener
import com.calbevo.callbacks.device.ConnectionStateListener
import com.calbevo.device.listeners.ConnectionListener
import com.calbevo.managers.CalbevoManager
import com.calbevo.models.EventItem
import com.calbevo.models.EventsResponse
import com.calbevo.models.ExaminationType
import kotlinx.coroutines.flow.MutableStateFlow
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainViewModel : ConnectionListener, ConnectionStateListener {
    /**
     * These are read once when the object is built, so changes before subscribe are not reflected
     * until the next callback.
     */
    val isConnected = MutableStateFlow(CalbevoManager.getInstance().isConnected)
    val batteryLevel = MutableStateFlow(CalbevoManager.getInstance().batteryLevel)
    val events = MutableStateFlow<List<EventItem>>(listOf())
    val loading = mutableStateOf(false)
    val isExaminationsSelectionShouldShow = MutableStateFlow(false)
    var examinationType: ExaminationType? = null

    override fun onConnected2() {
        // CalbevoManager calls onConnected2 on disconnect and onDisconnected2 on connect, so
        // isConnected is true while connected and false while disconnected.
        isConnected.value = false
    }

    override fun onDisconnected2() {
        isConnected.value = true
    }

    override fun onConnectionStateChanged(level: Int, charging: Boolean) {
        // The charging flag is ignored.
        batteryLevel.value = level
    }

    /**
     * Registers this object with the manager for both connection and battery callbacks; call
     * unsubscribe with the same lifetime so the manager drops both registrations.
     */
    fun subscribe() {
        addListener(this)
    }

    fun unsubscribe() {
        removeListener(this)
    }

    /**
     * loading is true from the call until either callback runs, and both the response and failure
     * paths clear it.
     */
    fun loadEvents() {
        loading.value = true
        ApiClient.createApi().getCovid19Trial().enqueue(object : Callback<EventsResponse> {
            override fun onResponse(call: Call<EventsResponse>, response: Response<EventsResponse>) {
                // When the body or its events list is null, events keeps its previous value, and
                // an error status is handled the same way.
                response.body()?.events?.let {
                    events.value = it.sortedWith(EventDateComparator())
                }
                loading.value = false
            }

            override fun onFailure(call: Call<EventsResponse>, t: Throwable) {
                loading.value = false
            }
        })
    }

    fun addListener(listener: Listener) {
        val manager = CalbevoManager.getInstance()
        manager.addConnectionListener(this)

        manager.addBatteryListener(this)
    }

    fun removeListener(listener: Listener) {
        val manager = CalbevoManager.getInstance()
        manager.removeConnectionListener(this)

        manager.removeBatteryListener(this)
    }

    /**
     * Orders events by parsed start date, newest first, because p1 is compared against p0; for
     * starts on the 1st and the 5th, the 5th sorts ahead.
     */
    private class EventDateComparator : Comparator<EventItem> {
        override fun compare(p0: EventItem?, p1: EventItem?): Int {
            return DateFormats.getWebApi().parse(p1?.strRawStartDate).compareTo(
                DateFormats.getWebApi().parse(p0?.strRawStartDate)
            )
        }
    }
}
