/*
 * Models one ECG time window given by start and end strings and loads three vital readings for it.
 * The window's time range is shown through formatTimeRange. Calling load starts a chain of
 * callbacks: pulse first, then temperature, then respiration rate. Each step starts the next one
 * from inside its response handler. Each value is published through its own MutableStateFlow, and
 * progress goes through state. A network failure or a missing body sets Error and stops the chain.
 */
package com.calbevo.activities.selectecggroup

import com.calbevo.api.ApiClient
import com.calbevo.curve.roundHalfUp
import com.calbevo.curve.roundToDecimals
import com.calbevo.dashboard.status.FetchState
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * As a data class, equals, hashCode and copy use only start and end, so the flows declared in the
 * body are never compared or copied.
 */
data class EcgGroup(
    val start: String,
    val end: String,
) {
    val state = MutableStateFlow(FetchState.None)

    /**
     * Each reading shows "--" until its request succeeds, and goes back to "--" if its JSON cannot
     * be read.
     */
    val pulse = MutableStateFlow("--")
    val temperature = MutableStateFlow("--")
    val respirationRate = MutableStateFlow("--")

    /**
     * The strings are parsed as UTC, but Calendar.getInstance uses the device's default zone, so
     * the hours shown are local. For example, T14:05:00 shown in a UTC+2 zone gives 16:05.
     */
    fun formatTimeRange(): String {
        try {
            val startDate = dateFormat.parse(start)
            val endDate = dateFormat.parse(end)

            if (startDate != null && endDate != null) {
                val startCal = Calendar.getInstance().apply { time = startDate }
                val startFormatted =
                    "${startCal.get(Calendar.HOUR_OF_DAY).toString().padStart(2, '0')}:" +
                        startCal.get(Calendar.MINUTE).toString().padStart(2, '0')

                val endCal = Calendar.getInstance().apply { time = endDate }
                val endFormatted =
                    "${endCal.get(Calendar.HOUR_OF_DAY).toString().padStart(2, '0')}:" +
                        endCal.get(Calendar.MINUTE).toString().padStart(2, '0')

                return "$startFormatted - $endFormatted"
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // This is reached when parsing throws or returns null.
        return "--:-- - --:--"
    }

    /**
     * Fetching stays set until the last step (fetchSecond) reports DataLoaded or a step reports
     * Error.
     */
    fun load() {
        state.value = FetchState.Fetching
        fetchFirst()
    }

    private fun fetchFirst() {
        val api = ApiClient.instance
        api.dailyPulse(start, end).enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                // A missing body ends the chain and sets Error.
                val raw = response.body() ?: run { state.value = FetchState.Error; return }
                val rawString = raw.toString() ?: return

                try {
                    val json = JSONObject(rawString)
                    val samples = json.getJSONArray("samples")
                    // Only row 0 of samples is read, and column 1 of that row holds the value.
                    val lastSample = samples.getJSONArray(0)
                    pulse.value = roundHalfUp(lastSample.getDouble(1)).toString()
                } catch (e: JSONException) {
                    pulse.value = "--"
                    state.value = FetchState.Error
                }

                // The chain moves on to temperature even when pulse parsing failed.
                fetchThird()
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                state.value = FetchState.Error
            }
        })
    }

    /**
     * This is the last step in the chain, called from fetchThird, and it is the only place that
     * sets DataLoaded.
     */
    private fun fetchSecond() {
        val api = ApiClient.instance
        api.dailyRespirationRate(start, end).enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                val raw = response.body() ?: run { state.value = FetchState.Error; return }
                val rawString = raw.toString() ?: return

                try {
                    val json = JSONObject(rawString)
                    val samples = json.getJSONArray("samples")
                    val lastSample = samples.getJSONArray(0)
                    respirationRate.value = roundHalfUp(lastSample.getDouble(1)).toString()
                    state.value = FetchState.DataLoaded
                } catch (e: JSONException) {
                    respirationRate.value = "--"
                    state.value = FetchState.Error
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                state.value = FetchState.Error
            }
        })
    }

    private fun fetchThird() {
        val api = ApiClient.instance
        api.dailyTemperature(start, end).enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                val raw = response.body() ?: run { state.value = FetchState.Error; return }
                val rawString = raw.toString() ?: return

                try {
                    val json = JSONObject(rawString)
                    val samples = json.getJSONArray("samples")
                    val lastSample = samples.getJSONArray(0)
                    temperature.value = roundToDecimals(lastSample.getDouble(1), 1).toString()

                    // Respiration is requested only after temperature parsed successfully, so a
                    // JSON error here ends the chain.
                    fetchSecond()
                } catch (e: JSONException) {
                    temperature.value = "--"
                    state.value = FetchState.Error
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                state.value = FetchState.Error
            }
        })
    }

    companion object {
        /**
         * One formatter is shared by every EcgGroup. The pattern has no zone suffix, so its time
         * zone is set to UTC explicitly.
         */
        private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }
}
