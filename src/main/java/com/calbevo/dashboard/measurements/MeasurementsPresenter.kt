/*
 * Holds observable heart rate, temperature, spo2, wear state, loading status and connection flags
 * for a selected day. The values come from one of three sources: live readings pushed by
 * CalbevoManager, three chained remote requests, or averages over locally stored sessions. A
 * caller picks a day with setDay or refreshLocalData, or with setRange followed by reloadData, and
 * loadData then chooses the source. For today, unpaused and measuring, it copies the manager's
 * current values; otherwise it requests pulse, then temperature, then respiration rate, and
 * publishes all three only after the last reply. startListening and onStop add and remove the same
 * five manager registrations, and the callbacks write to the flows only when the range starts
 * today and the presenter is not paused.
 */
package com.calbevo.dashboard.measurements

import com.calbevo.api.ApiClient
import com.calbevo.callbacks.Listener
import com.calbevo.device.listeners.ConnectionListener
import com.calbevo.callbacks.device.BatteryListener
import com.calbevo.callbacks.device.SamplesListener
import com.calbevo.callbacks.device.SkinTemperatureListener
import com.calbevo.callbacks.device.WearStateCallback
import com.calbevo.curve.formatIsoDate
import com.calbevo.dashboard.status.FetchState
import com.calbevo.managers.CalbevoManager
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.measurement.VitalsDatabaseHelper
import com.calbevo.models.SessionRecord
import com.calbevo.sdk.communication.WearState
import com.calbevo.util.DateTimeUtils
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MeasurementsPresenter : ConnectionListener, SamplesListener, SkinTemperatureListener, BatteryListener, WearStateCallback {

    /**
     * Local store read by loadLocalData; when it is null, loadLocalData zeroes the three readings
     * instead of querying.
     */
    private val session: VitalsDatabaseHelper? = SessionRecord.database
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * Set to Fetching while the remote chain runs, back to DataLoaded when a source finishes, and
     * to Error on a network failure outside a live today-and-measuring view.
     */
    private val loadState = MutableStateFlow(FetchState.DataLoaded)

    /**
     * Seeded from the manager and its cached readings when the presenter is built.
     */
    private val measuring = MutableStateFlow(CalbevoManager.getInstance().isConnected)

    private val wearState = MutableStateFlow<WearState?>(CalbevoManager.getInstance().wearState)
    private val heartRate = MutableStateFlow(CalbevoManager.getInstance().heartRate)
    private val temperature = MutableStateFlow(CalbevoManager.getInstance().skinTemperature)
    /**
     * Although seeded from respirationRate, this flow is also overwritten by onBatteryLevel and by
     * the remote respiration-rate reply.
     */
    private val spo2 = MutableStateFlow(CalbevoManager.getInstance().respirationRate)

    /**
     * These hold each remote reply until the chain ends; fetchSpo2Remote copies all three into the
     * flows at once, so partial results are never shown.
     */
    private var averageHeartRate = 0
    private var averageTemperature = 0f
    private var averageSpo2 = 0

    /**
     * Recomputed only by setDateRange, so setRange leaves it unchanged until loadData runs through
     * reloadData.
     */
    private var isToday = false
    private var paused = false
    private val hasData = MutableStateFlow(false)

    /**
     * Updated on every wear-state callback, even while paused or on another day, so loadData can
     * restore the latest state when today is shown again.
     */
    private var lastWearState: WearState? = CalbevoManager.getInstance().wearState

    public fun startListening() {
        registerListeners(this)
    }

    public fun onStop() {
        unregisterListeners(this)
    }

    private fun setDateRange(start: Date?, end: Date?) {
        startDate = start
        endDate = end
        isToday = isStartToday()
    }

    private fun isStartToday(): Boolean {
        // Whole days elapsed since the start, truncated: with a start at today's midnight, 15:00
        // gives 54,000,000 / 86,400,000 = 0, so true; yesterday's midnight gives 140,400,000 /
        // 86,400,000 = 1, so false. A null start measures from the epoch and is never today.
        val startDiff = System.currentTimeMillis() - (startDate?.time ?: 0L)
        return (startDiff / (1000 * 60 * 60 * 24)) == 0L
    }

    private fun loadLocalData() {
        // Runs off the main thread; the computed averages are posted back through
        // withContext(Dispatchers.Main).
        GlobalScope.launch {
            val date = startDate
            val email = CalbevoPreferences.getInstance().email
            // This early return only zeroes the readings and leaves loadState and hasData as they
            // were.
            if (session == null || date == null || email == null) {
                heartRate.value = 0
                temperature.value = 0f
                spo2.value = 0
                return@launch
            }

            // The query covers the whole calendar day of the start date, whatever end date was
            // chosen.
            val start = DateTimeUtils.dayBounds(date)
            val sessions = session.loadSessions(
                email,
                start.first,
                start.second,
                true, true, false, true, false, true, false, false
            )
            var temperatureSum = 0f
            var temperatureCount = 0
            var heartRateSum = 0
            var heartRateCount = 0
            var spo2Sum = 0
            var spo2Count = 0
            sessions.forEach { session ->
                session.temperatureSessions?.forEach { e ->
                    temperatureSum += e.`object`
                    temperatureCount++
                }
                session.pulse?.forEach {
                    heartRateSum += it
                }
                heartRateCount += session.pulse?.size ?: 0

                session.respirationRate?.forEach {
                    spo2Sum += it
                }
                spo2Count += session.respirationRate?.size ?: 0
            }

            withContext(Dispatchers.Main) {
                // Sums are integers divided as floats and then truncated: pulses 70, 71 and 72
                // give 213 / 3 = 71. A zero count yields 0 rather than dividing.
                heartRate.value =
                    if (heartRateCount > 0) (heartRateSum.toFloat() / heartRateCount).toInt() else 0
                temperature.value = if (temperatureCount > 0) temperatureSum / temperatureCount.toFloat() else 0f
                spo2.value = if (spo2Count > 0) (spo2Sum.toFloat() / spo2Count).toInt() else 0
                hasData.value = true
                loadState.value = FetchState.DataLoaded
            }
        }
    }

    private fun loadData(start: Date, end: Date) {
        // With a connected device the view counts as having data before any source answers.
        hasData.value = CalbevoManager.getInstance().isConnected
        setDateRange(start, end)
        if (isToday) {
            // For today but paused, or today while not measuring, nothing is cleared and the code
            // falls through to the remote request.
            if (!paused) {
                wearState.value = lastWearState
                if (measuring.value) {
                    val manager = CalbevoManager.getInstance()
                    heartRate.value = manager.heartRate
                    temperature.value = manager.skinTemperature
                    spo2.value = manager.respirationRate
                    loadState.value = FetchState.DataLoaded
                    return
                }
            }
        } else {
            // Past days show zeros and a fixed placedProperly wear state until the remote or local
            // results arrive.
            heartRate.value = 0
            temperature.value = 0f
            spo2.value = 0
            wearState.value = WearState.placedProperly
        }
        loadState.value = FetchState.Fetching

        val startString = start.formatIsoDate()
        val endString = end.formatIsoDate()
        // A single-day range is requested with daily resolution
        val interval = if (((end.time - start.time) / 1000 / 80063) == 1L) "day" else "minute"
        fetchHeartRateRemote(startString, endString, interval)
    }

    private fun fetchHeartRateRemote(start: String?, end: String?, interval: String?) {
        ApiClient.createApi().dailyPulse(start, end, interval)
            .enqueue(object : Callback<Any?> {
                override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                    // Any non-200 reply abandons the chain and falls back to local averages.
                    if (response.code() != 200) return loadLocalData()
                    response.body()?.toString()?.let { response ->
                        try {
                            // The value is taken from samples[0][1]; a missing or malformed
                            // structure becomes 0 and the chain still continues.
                            averageHeartRate = JSONObject(response)
                                .getJSONArray("samples")
                                .getJSONArray(0)
                                .getDouble(1).toInt()
                        } catch (e: JSONException) {
                            averageHeartRate = 0
                        }

                        // The order is pulse, then temperature, then respiration rate; each
                        // request starts only after the previous one parsed a non-null body.
                        fetchTemperatureRemote(start, end, interval)
                    }
                }

                override fun onFailure(call: Call<Any?>, t: Throwable) {
                    // A failure while today is shown live keeps DataLoaded, because the live
                    // callbacks still supply values; either way, local averages replace the
                    // readings.
                    if (isToday() && measuring.value) {
                        loadState.value = FetchState.DataLoaded
                    } else {
                        loadState.value = FetchState.Error
                    }
                    loadLocalData()
                }
            })
    }

    private fun fetchSpo2Remote(start: String?, end: String?, interval: String?) {
        ApiClient.createApi().dailyRespirationRate(start, end, interval)
            .enqueue(object : Callback<Any?> {
                override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                    if (response.code() != 200) return loadLocalData()
                    response.body()?.toString()?.let { response ->
                        try {
                            averageSpo2 = JSONObject(response)
                                .getJSONArray("samples")
                                .getJSONArray(0)
                                .getDouble(1).toInt()
                        } catch (e: JSONException) {
                            averageSpo2 = 0
                        }
                        // All three results are published together here, at the end of the chain.
                        heartRate.value = averageHeartRate
                        temperature.value = averageTemperature
                        spo2.value = averageSpo2
                        loadState.value = FetchState.DataLoaded
                        hasData.value = true
                    }
                }

                override fun onFailure(call: Call<Any?>, t: Throwable) {
                    if (isToday() && measuring.value) {
                        loadState.value = FetchState.DataLoaded
                    } else {
                        loadState.value = FetchState.Error
                    }
                    loadLocalData()
                }
            })
    }

    private fun fetchTemperatureRemote(start: String?, end: String?, interval: String?) {
        ApiClient.createApi().dailyTemperature(start, end, interval)
            .enqueue(object : Callback<Any?> {
                override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                    // Same rules as the pulse request: a non-200 reply switches to local data, and
                    // a parse error stores 0 and still proceeds.
                    if (response.code() != 200) return loadLocalData()
                    response.body()?.toString()?.let { response ->
                        try {
                            averageTemperature = JSONObject(response)
                                .getJSONArray("samples")
                                .getJSONArray(0)
                                .getDouble(1).toFloat()
                        } catch (e: JSONException) {
                            averageTemperature = 0f
                        }

                        fetchSpo2Remote(start, end, interval)
                    }
                }

                override fun onFailure(call: Call<Any?>, t: Throwable) {
                    if (isToday() && measuring.value) {
                        loadState.value = FetchState.DataLoaded
                    } else {
                        loadState.value = FetchState.Error
                    }
                    loadLocalData()
                }
            })
    }

    /**
     * Sets measuring to false; for today, reloadData then fetches remotely instead of copying live
     * values.
     */
    override fun onConnected2() {
        measuring.value = false
        if (isToday) reloadData()
    }

    override fun onDisconnected2() {
        // Sets measuring to true; for today, the readings are cleared and reloadData, unless
        // paused, copies the manager's current values through loadData.
        measuring.value = true
        if (isToday) {
            heartRate.value = 0
            temperature.value = 0f
            spo2.value = 0
            loadState.value = FetchState.DataLoaded
            reloadData()
        }
    }

    override fun onSkinTemperature(temperature: Float) {
        if (isToday && !paused) {
            this@MeasurementsPresenter.temperature.value = temperature
        }
    }

    /**
     * The battery level is written into the spo2 flow under the same today-and-unpaused condition
     * as the other callbacks.
     */
    override fun onBatteryLevel(level: Int) {
        if (isToday && !paused) {
            spo2.value = level
        }
    }

    override fun onSamplesReceived(values: IntArray, samples: Int) {
        if (isToday && !paused) {
            // The heart-rate flow receives the samples count, not the values array.
            heartRate.value = samples
        }
    }

    override fun onWearStateUpdate(wearState: WearState) {
        if (isToday && !paused) {
            this@MeasurementsPresenter.wearState.value = wearState
        }
        lastWearState = wearState
    }

    /**
     * Does nothing until both dates are set, either by setDay or setRange.
     */
    public fun reloadData() {
        val start = startDate
        val end = endDate
        if (start != null && end != null) {
            loadData(start, end)
        }
    }

    /**
     * Registers this presenter with the shared CalbevoManager. onStop removes the same five
     * registrations.
     */
    fun registerListeners(listener: Listener) {
        // The listener parameter is not used; this presenter itself is registered with the manager
        // singleton.
        with(CalbevoManager.getInstance()) {
            addConnectionListener(this@MeasurementsPresenter)
            addWearStateListener(this@MeasurementsPresenter)
            addHeartRateListener(this@MeasurementsPresenter)
            addTemperatureListener(this@MeasurementsPresenter)
            addRespirationRateListener(this@MeasurementsPresenter)
        }
    }

    fun unregisterListeners(listener: Listener) {
        with(CalbevoManager.getInstance()) {
            removeConnectionListener(this@MeasurementsPresenter)
            removeWearStateListener(this@MeasurementsPresenter)
            removeHeartRateListener(this@MeasurementsPresenter)
            removeTemperatureListener(this@MeasurementsPresenter)
            removeRespirationRateListener(this@MeasurementsPresenter)
        }
    }

    /**
     * Stores the dates without recomputing isToday and without loading; call reloadData
     * afterwards.
     */
    fun setRange(from: Date, to: Date) {
        startDate = from
        endDate = to
    }

    fun setDay(day: Date) {
        // Calendar.getInstance uses the default time zone, so day bounds follow local time;
        // milliseconds keep the value from the day argument.
        val from = Calendar.getInstance()
        from.time = day
        from[Calendar.HOUR_OF_DAY] = 0
        from[Calendar.MINUTE] = 0
        from[Calendar.SECOND] = 0
        val end = Calendar.getInstance()
        end.time = day
        end[Calendar.HOUR_OF_DAY] = 23
        end[Calendar.MINUTE] = 59
        end[Calendar.SECOND] = 59
        setDateRange(from.time, end.time)
    }

    /**
     * Sets the day and loads it; the source may be remote or live, despite the method's name.
     */
    fun refreshLocalData(day: Date) {
        setDay(day)
        reloadData()
    }

    fun getHeartRate() = heartRate
    fun getTemperature() = temperature
    fun getSpo2() = spo2
    fun getLoadState() = loadState

    fun setPaused(paused: Boolean) {
        // While paused, live callbacks stop updating the flows, and loadData for today skips the
        // live-value shortcut.
        this.paused = paused
    }

    fun getHasData() = hasData
    fun getMeasuring() = measuring
    fun getWearState() = wearState
    /**
     * True only when all three readings are non-zero, so a genuine zero reading counts as not
     * ready.
     */
    val isReady: Boolean get() = heartRate.value != 0 && temperature.value != 0f && spo2.value != 0
    public fun isToday() = isToday

    fun getSession() = session
    val selectedDay: Date? get() = startDate
    public fun getStartDate() = startDate
    public fun getEndDate() = endDate
}
