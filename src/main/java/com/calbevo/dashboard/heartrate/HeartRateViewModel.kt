package com.calbevo.dashboard.heartrate

import com.calbevo.api.ApiClient
import com.calbevo.curve.formatIsoDate
import com.calbevo.dashboard.status.FetchState
import com.calbevo.managers.SynchronizationManager
import com.calbevo.network.responses.ZonesResponse
import kotlinx.coroutines.flow.MutableStateFlow
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class HeartRateViewModel : SynchronizationManager.SyncListener {

    private var startDate: Date? = null
    private var endDate: Date? = null

    var heartRates = MutableStateFlow<List<ZonesResponse.Zone>>(emptyList())
        private set

    var state = MutableStateFlow(FetchState.None)
        private set

    // Fetch heart rate data based on date range
    private fun fetchHeartRates(from: Date, to: Date) {
        // Set before the request so observers see Fetching until a reply or failure arrives.
        state.value = FetchState.Fetching

        val startDate = formatIsoDate(from)
        val endDate = formatIsoDate(to)

        val call = ApiClient.createApi().getHeartRateZones(startDate, endDate)

        call.enqueue(object : Callback<ZonesResponse> {
            override fun onResponse(call: Call<ZonesResponse>, response: Response<ZonesResponse>) {
                if (response.isSuccessful) {
                    // A successful reply with no body or no zones sets state to Error and
                    // keeps the previous list.
                    response.body()?.zones?.let {
                        // The zones are copied into a new list, so the flow does not hold the
                        // response's own list.
                        heartRates.value = ArrayList(it)
                        state.value = FetchState.DataLoaded
                        println("Heart Rate loaded")
                    } ?: run { state.value = FetchState.Error }
                } else {
                    state.value = FetchState.Error
                }
            }

            override fun onFailure(call: Call<ZonesResponse>, t: Throwable) {
                state.value = FetchState.Error
            }
        })
    }

    // Synchronization listener implementation
    override fun onSynchronized() {
        // Refetches the last stored range and does nothing until a range has been set.
        refresh()
    }

    // Register for sync updates
    fun register() {
        SynchronizationManager.getInstance().addListener(this)
    }

    // Unregister from sync updates
    fun unregister() {
        SynchronizationManager.getInstance().removeListener(this)
    }

    // Set date range for fetching heart rate data
    fun setRange(from: Date, to: Date) {
        // Only stores the range; nothing is fetched until refresh.
        startDate = from
        endDate = to
    }

    // Set single day range for fetching heart rate data
    fun setDay(day: Date) {
        // Day boundaries follow the device's default time zone.
        val calendar = Calendar.getInstance().apply {
            time = day
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }
        val startTime = calendar.time

        // The same calendar is reused, so the end falls on the start's date at 23:59:59.
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        val endTime = calendar.time

        setRange(startTime, endTime)
    }

    // Refresh the heart rate data if start and end dates are set
    fun refresh() {
        // Both bounds are needed; with either unset no request is made and state is left as it
        // was.
        startDate?.let { start ->
            endDate?.let { end ->
                fetchHeartRates(start, end)
            }
        }
    }

    fun heartRateZones() = refresh()

    // Load heart rate data for a single day
    fun loadDay(day: Date) {
        // The range has to be stored before refresh reads it.
        setDay(day)
        refresh()
    }
}
