/*
 * Connects the device manager and activity tracker singletons to the statistics screen. In init it
 * registers for connection, touch, activity, temperature, respiration, ECG and heart-rate events,
 * then turns each callback into calls on the view, the sport tab or the health tab. The tabs
 * arrive later through addSportTab and addHealthTab, and every tab call uses a safe call, so
 * updates sent before then are dropped. Health-tab vitals are posted through GlobalScope onto
 * Dispatchers.Main. start seeds the screen from the connection state and MeasurementService's
 * latest values, and refresh undoes every registration made in init.
 */
package com.calbevo.activities.statistics

import android.annotation.SuppressLint
import com.calbevo.activities.statistics.content.HealthView
import com.calbevo.activities.statistics.content.SportView
import com.calbevo.callbacks.Listener
import com.calbevo.device.listeners.ConnectionListener
import com.calbevo.callbacks.device.ActivityTypeListener
import com.calbevo.callbacks.device.BatteryListener
import com.calbevo.callbacks.device.DeviceEventListener
import com.calbevo.callbacks.device.SamplesListener
import com.calbevo.callbacks.device.SkinTemperatureListener
import com.calbevo.callbacks.device.TemperatureListener
import com.calbevo.managers.ActivityManager
import com.calbevo.managers.CalbevoManager
import com.calbevo.measurement.VitalsDatabaseHelper
import com.calbevo.network.responses.ZonesResponse
import com.calbevo.services.measurements.MeasurementService
import com.calbevo.sdk.communication.ActivityType
import com.calbevo.tracking.ActivityTracker
import com.calbevo.tracking.TrackingPrefs
import com.github.mikephil.charting.data.Entry
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StatisticsPresenterImpl(private val view: StatisticsView, private val database: VitalsDatabaseHelper) : StatisticsPresenter, ConnectionListener, DeviceEventListener,
    SkinTemperatureListener, TemperatureListener, SamplesListener, BatteryListener, ActivityTypeListener, ActivityManager.ActivityListener, ActivityTracker.SessionListener {

    /**
     * Singleton taken in init; every listener registration and removal in this class goes through
     * it.
     */
    private val measurementManager: CalbevoManager
    /**
     * Null until addSportTab or addHealthTab runs, so tab updates before then do nothing.
     */
    private var sportTab: SportView? = null
    private var healthTab: HealthView? = null
    /**
     * X coordinate for health-chart entries: onTemperature advances it by 1 per reading,
     * publishSamples by 10 per stored value, and onConnected resets it to 0.
     */
    private var sampleCounter = 0L

    @SuppressLint("SimpleDateFormat")
    private val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())

    /**
     * Starting value of the countdown in updateRemainingTime; basePassedTimeMillis below is one
     * hour, 3,600,000 ms, subtracted in getPassedTime.
     */
    private val windowSeconds = 60 * 1
    private val basePassedTimeMillis: Long = 1000 * 60 * 60

    @SuppressLint("SimpleDateFormat")
    private val outputFormat = SimpleDateFormat("H:mm:ss")

    init {
        // At UTC+1 the hour that getPassedTime subtracts cancels out: elapsed time reads from 0:00:00 in any zone
        outputFormat.timeZone = TimeZone.getTimeZone("GMT+01:00")
        view.setPresenter(this)
        measurementManager = CalbevoManager.getInstance()
        // Registers connection, touch and activity events, then the four measurement streams, then
        // the tracker session listener; refresh reverses all three.
        attachSessionListeners(this)
        attachMeasurementListeners(this)
        ActivityTracker.getInstance().listener = this
    }

    /**
     * Removes the four listeners that attachMeasurementListeners added; only refresh calls it.
     */
    private fun unregisterSessionListeners(listener: Listener) {
        measurementManager.removeTemperatureListener(this)
        measurementManager.removeRespirationRateListener(this)
        measurementManager.removeEcgListener(this)
        measurementManager.removeHeartRateListener(this)
    }

    override fun isRunning(): Boolean {
        return ActivityTracker.isActivityTypeUnset()
    }

    override fun addHealthTab(healthTab: HealthView) {
        this.healthTab = healthTab
        healthTab?.setPresenter(this)
    }

    override fun addSportTab(sportTab: SportView) {
        this.sportTab = sportTab
        sportTab?.setPresenter(this)
        // Shows the wear time at once rather than waiting for the next event.
        refreshSteps()
    }

    override fun stop() {

    }

    private fun refreshSteps() {
        sportTab?.setWearTime(ActivityTracker.lastTimestamp)
    }

    /**
     * Countdown is 60 minus whole elapsed minutes: 1500 elapsed seconds gives 1500 / 60 = 25, so
     * 35 is shown beside the subtitle.
     */
    private fun updateRemainingTime() {
        val countdown = windowSeconds - ActivityTracker.getInstance().elapsedSeconds / 60
        sportTab?.showActivityDescription(getSubtitle(), countdown.toLong())
    }

    /**
     * Switches to Dispatchers.Main before touching the tab, so callers on any thread can use it;
     * the value goes to healthTab.setDistance.
     */
    private fun updateBodyTemperatureInBackground(value: Float) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                healthTab?.setDistance(value)
            }
        }
    }

    private fun showHealthSample(measurement: Entry) {
        healthTab?.showActivity(measurement)
    }

    /**
     * An empty list returns early, leaving the tab in the loading state that publishSamples set
     * just before.
     */
    private fun bindSamplesToHealthTab(measurements: List<Entry>) {
        if (measurements.isEmpty()) {
            return
        }
        healthTab?.setActivities(measurements)
    }

    private fun refreshMeasurementHistory() {
        // Reads the whole bpm table each time, so a resetBpmTable in clearData shows up on the
        // next reload.
        val source = database.bpmValues
        sportTab?.setBpms(source)
    }

    private fun updatePulseInBackground(value: Int) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                healthTab?.setCalories(value)
            }
        }
    }

    /**
     * Carries both respiration rate and, from onBatteryLevel, battery level; both end in
     * healthTab.setHeartRate.
     */
    private fun updateRespirationRateInBackground(respirationRate: Int) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                healthTab?.setHeartRate(respirationRate)
            }
        }
    }

    private fun updateSpo2InBackground(value: Int) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                healthTab?.setDuration(value)
            }
        }
    }

    private fun clearHealthTab() {
        healthTab?.showLoading()
    }

    /**
     * A type saved by selectTab in TrackingPrefs wins over the tracker's own type; the result is
     * null only when both are null.
     */
    override fun getSubtitle(): String? {
        return TrackingPrefs.activityType ?: ActivityTracker.activityType
    }

    override fun setTracking(record: Boolean) {
        view.setTrackingEnabled(record)
        updateRemainingTime()
    }

    /**
     * With 125 elapsed seconds: 125000 − 3600000 = −3475000 ms, which outputFormat renders as
     * "0:02:05".
     */
    private fun getPassedTime(): String {
        // Elapsed seconds are shown as a clock value, shifted back by one hour
        val timestamp = Date(ActivityTracker.getInstance().elapsedSeconds * 1000 - basePassedTimeMillis)
        return outputFormat.format(timestamp)
    }

    override fun onActivityTypeChanged(activity: ActivityType) {
        updateRemainingTime()
    }

    /**
     * Tracking goes off first, then the wear time is refreshed and the sync prompt shown.
     */
    override fun onDisconnected() {
        setTracking(false)
        onTouchLost()
    }

    override fun onDisconnected2() {
        applySessionMode(false)
    }

    /**
     * recreated becomes onConnected2's init flag, so the call from start never switches tracking
     * on; when the device is not touching, the disconnected path runs instead.
     */
    private fun applySessionMode(recreated: Boolean) {
        refreshSteps()
        if (CalbevoManager.getInstance().isTouching) {
            onConnected2(recreated)
            showHealthContent()
        } else {
            onDisconnected()
        }
    }

    /**
     * Runs disconnect(false): tracking is turned off inside onDisconnected and again by the
     * created check, then the wear prompt is shown.
     */
    override fun onConnected2() {
        disconnect(false)
    }

    /**
     * created is true only from start, which skips the second setTracking(false); onDisconnected
     * has already turned tracking off either way.
     */
    private fun disconnect(created: Boolean) {
        onDisconnected()
        if (!created) {
            setTracking(false)
        }
        view.showWearPrompt(true)
    }

    private fun onTouchLost() {
        refreshSteps()
        view.showSyncPrompt(true)
    }

    /**
     * Tracking resumes if the view has data, the counter resets so new temperature entries start
     * at x 0, and the health tab is set loading and then cleared.
     */
    override fun onConnected() {
        onConnected2(false)
        sampleCounter = 0L
        clearHealthTab()
        showHealthContent()
    }

    /**
     * With init true, tracking is left as it is and only the sync prompt and wear time change.
     */
    private fun onConnected2(init: Boolean) {
        if (!init && hasData()) {
            setTracking(true)
        }
        view.showSyncPrompt(false)
        refreshSteps()
    }

    private fun showHealthContent() {
        healthTab?.clear()
    }

    fun attachSessionListeners(listener: Listener) {
        measurementManager.addConnectionListener(this)
        measurementManager.addTouchingListener(this)
        measurementManager.addActivityListener(this)
    }

    fun detachSessionListeners(listener: Listener) {
        measurementManager.removeConnectionListener(this)
        measurementManager.removeTouchingListener(this)
        measurementManager.removeActivityListener(this)
    }

    private fun attachMeasurementListeners(listener: Listener) {
        measurementManager.addTemperatureListener(this)
        measurementManager.addRespirationRateListener(this)
        measurementManager.addEcgListener(this)
        measurementManager.addHeartRateListener(this)
    }

    override fun isReady(): Boolean {
        return view.isTracking()
    }

    override fun hasData(): Boolean {
        return view.hasData()
    }

    /**
     * Clears the tracker listener and removes all seven manager registrations made in init.
     */
    override fun refresh() {
        ActivityTracker.getInstance().listener = null
        detachSessionListeners(this)
        unregisterSessionListeners(this)
    }

    /**
     * A connected device takes the session path without forcing tracking on; otherwise the
     * disconnected path with the wear prompt runs. The health tab is then seeded and the tracker
     * started.
     */
    override fun start() {
        if (measurementManager.isConnected) {
            applySessionMode(true)
        } else {
            disconnect(true)
        }
        publishSamples()
        ActivityTracker.getInstance().start()
    }

    override fun pause() {
        view.refreshActivity()
        updateRemainingTime()
        sportTab?.setWearTime(ActivityTracker.lastTimestamp)
        refreshMeasurementHistory()
    }

    /**
     * The stored choice feeds getSubtitle; with a null message the subtitle falls back to the
     * tracker's type, and the countdown refreshes only if some type is set.
     */
    override fun selectTab(message: String?) {
        TrackingPrefs.activityType = message
        sportTab?.onActivityTypeChanged(message)

        if (getSubtitle() != null) {
            updateRemainingTime()
        }
    }

    /**
     * Steps and lastTimestamp are reset before onStepsChanged(0) and refreshSteps so passed time
     * and wear time read the new values; the bpm table is emptied before the reload so the chart
     * clears.
     */
    override fun clearData() {
        view.restartTracking()

        val tracker = ActivityTracker.getInstance()
        tracker.steps = 0
        tracker.lastTimestamp = System.currentTimeMillis()
        onStepsChanged(0)

        refreshSteps()
        updateRemainingTime()
        setValue(0f)
        sportTab?.setCaloriesBurnRate(0.0)

        sportTab?.clearHistogram()
        database.resetBpmTable()

        refreshMeasurementHistory()
    }

    override fun resetData() {
        view.resetData()
    }

    override fun setValue(temperature: Float) {
        sportTab?.setTotalDistance(temperature)
    }

    /**
     * Passed time updates on every call, the countdown only when steps is a multiple of 60, e.g.
     * 0, 60 or 120.
     */
    override fun onStepsChanged(steps: Int) {
        sportTab?.apply {
            setPassedTime(getPassedTime())
        }

        if (steps % 60L == 0L) {
            updateRemainingTime()
        }
    }

    /**
     * The entry takes the counter before the increment and only every tenth is shown: at 9 the
     * entry has x 9, the counter becomes 10 and it is displayed, giving x 9, 19, 29 and so on.
     */
    override fun onTemperature(temperature: Float) {
        val measurement = Entry(sampleCounter.toFloat(), temperature)
        sampleCounter += 1
        if (sampleCounter % 10 == 0L) {
            showHealthSample(measurement)
        }
    }

    override fun onSkinTemperature(value: Float) {
        updateBodyTemperatureInBackground(value)
    }

    /**
     * Reloads bpm history from the database and posts value to healthTab.setCalories on the main
     * thread.
     */
    override fun onSamplesReceived(samples: IntArray, value: Int) {
        refreshMeasurementHistory()
        updatePulseInBackground(value)
    }

    override fun onVitalsUpdated(spo2: Int, pulse: Int) {
        updatePulseInBackground(pulse)
        updateSpo2InBackground(spo2)
    }

    /**
     * Null zones are ignored; the chart stamp comes from the tracker's lastSyncStamp.
     */
    override fun onSamplesChanged(zones: List<ZonesResponse.Zone>?, value: Long) {
        if (zones != null) {
            sportTab?.setHrZones(ActivityTracker.getInstance().lastSyncStamp, zones)
        }
    }

    /**
     * Each recent ECG value becomes an entry 10 apart on x, continuing from the current
     * sampleCounter. Missing vitals default to -1, 0 or -1f, and only positive values reach the
     * tab. The loading state is set before the list is bound.
     */
    private fun publishSamples() {
        val logLines = MeasurementService.instance.getRecentEcg(100, 10)
        val measurements = ArrayList<Entry>()
        for (temperature in logLines) {
            val temperature = temperature.toFloat()
            measurements.add(Entry(sampleCounter.toFloat(), temperature))
            sampleCounter += 10
        }
        val pulse = MeasurementService.instance.lastBpm ?: -1
        if (pulse > 0) {
            updatePulseInBackground(pulse)
        }

        val respiration = MeasurementService.instance.lastRespirationRate ?: 0
        if (respiration > 0) {
            updateRespirationRateInBackground(respiration)
        }

        val temperature = MeasurementService.instance.lastSkinTemperature ?: -1f
        if (temperature > 0) {
            updateBodyTemperatureInBackground(temperature)
        }

        clearHealthTab()

        bindSamplesToHealthTab(measurements)

    }

    /**
     * Zeros pulse and SpO2 through the same main-thread path used for live values.
     */
    override fun onVitalsReset() {
        updatePulseInBackground(0)
        updateSpo2InBackground(0)
    }

    override fun onBatteryLevel(level: Int) {
        updateRespirationRateInBackground(level)
    }

    /**
     * Reseeds the health tab as start does, without touching connection state or starting the
     * tracker.
     */
    override fun load() {
        publishSamples()
    }

    override fun onCaloriesChanged(value: Double) {
        sportTab?.setCaloriesBurnRate(value)
    }
}
