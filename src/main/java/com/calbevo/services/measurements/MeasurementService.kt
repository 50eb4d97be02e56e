/*
 * Collects sensor values from a worn device into in-memory buffers and saves them as measurement
 * records. A single instance registers itself as a listener on CalbevoManager, on ActivityManager
 * and on one preference key. After a connection, 5000 onTemperature callbacks while stabilizing
 * switch it into recording, and from then on each callback type appends to its own synchronized
 * list. The buffers are written through the companion's VitalsDatabaseHelper when ecgs grows past
 * 30000 values, or on disconnect when it holds more than 7500, and are then cleared. setService
 * and setDbHelper have to be called first, or the service callbacks, the preference listener and
 * storage do nothing.
 */
package com.calbevo.services.measurements

import android.content.SharedPreferences
import android.util.Log
import com.calbevo.callbacks.Listener
import com.calbevo.device.listeners.ConnectionListener
import com.calbevo.callbacks.device.ActivityTypeListener
import com.calbevo.callbacks.device.BatteryListener
import com.calbevo.callbacks.device.DeviceEventListener
import com.calbevo.callbacks.device.HeartRateListener
import com.calbevo.callbacks.device.ResetListener
import com.calbevo.callbacks.device.SampleListener
import com.calbevo.callbacks.device.SamplesListener
import com.calbevo.callbacks.device.SkinTemperatureListener
import com.calbevo.callbacks.device.StartListener
import com.calbevo.callbacks.device.StepsListener
import com.calbevo.callbacks.device.StopListener
import com.calbevo.callbacks.device.SyncListener
import com.calbevo.callbacks.device.TemperatureListener
import com.calbevo.callbacks.device.WearStateCallback
import com.calbevo.callbacks.device.WearStateListener
import com.calbevo.managers.ActivityManager
import com.calbevo.managers.CalbevoManager
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.managers.SynchronizationManager
import com.calbevo.measurement.MeasurementRecordBuilder
import com.calbevo.measurement.VitalsDatabaseHelper
import com.calbevo.network.models.TemperatureSession
import com.calbevo.sdk.communication.ActivityType
import com.calbevo.sdk.communication.WearState
import com.calbevo.tracking.TrackingPrefs
import com.calbevo.util.DateTimeUtils
import java.sql.Timestamp
import java.util.Collections

/**
 * The constructor is private, so the companion's instance is the only object, and every buffer and
 * flag below is shared by all callers.
 */
class MeasurementService private constructor() : ConnectionListener, DeviceEventListener, WearStateCallback, SkinTemperatureListener, ActivityManager.ActivityListener, TemperatureListener, SamplesListener, HeartRateListener, BatteryListener, ActivityTypeListener, StartListener, StopListener, StepsListener, ResetListener, SyncListener, WearStateListener, SampleListener {

    var lastBpm: Int? = null
        private set

    var lastRespirationRate: Int? = null
        private set

    var lastSkinTemperature: Float? = null
        private set

    private val pressureSamples = Collections.synchronizedList<Short>(ArrayList())

    private var service: CalbevoMeasurementsService? = null
    /**
     * Set while the device is connected and touching but not yet recording; onTemperature counts
     * samples into stableCounter only while this is true.
     */
    private var stabilizing: Boolean = false
    private var recording: Boolean = false
    private var stableCounter: Int = 0
    private var startTime: Timestamp? = null
    private var endTime: Timestamp? = null
    /**
     * Starts as STILL, so currentActivityName is "STILL" until an activity change arrives, and
     * clearData seeds new records with it.
     */
    private var activityType: ActivityType? = ActivityType.STILL
    private val bpms = Collections.synchronizedList<Int>(ArrayList())
    private val spo2s = Collections.synchronizedList<Int>(ArrayList())
    private val activities = Collections.synchronizedList<String>(ArrayList())
    private val stepsSamples = Collections.synchronizedList<Int>(ArrayList())
    private val ecgs = Collections.synchronizedList<Float>(ArrayList())
    private val respirationSamples = Collections.synchronizedList<Float>(ArrayList())
    private val temperatureSessions = Collections.synchronizedList<TemperatureSession>(ArrayList())
    private val respirationRates = Collections.synchronizedList<Int>(ArrayList())

    /**
     * Reacts only to KEY_ACTIVITY_TYPE and adds the value whether or not recording is on, unlike
     * onActivityTypeChanged.
     */
    private val prefsListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
            if (key != "KEY_ACTIVITY_TYPE") return
            val value = sharedPreferences.getString(key, null)
            if (value != null) recordSession(value)
        }
    }

    /**
     * Does nothing while service is null, so setService must run before register for the
     * preference listener to attach.
     */
    private fun registerPrefsListener() {
        service?.let {
            TrackingPrefs.getPrefs(it).registerOnSharedPreferenceChangeListener(prefsListener)
        }
    }

    private fun unregisterPrefsListener() {
        service?.let {
            TrackingPrefs.getPrefs(it).unregisterOnSharedPreferenceChangeListener(prefsListener)
        }
    }

    fun setService(service: CalbevoMeasurementsService) {
        this.service = service
    }

    /**
     * If already connected, onDisconnected2 clears the last values and sets stabilizing from the
     * touching state, and onConnected then arms it again when touching. The listeners are attached
     * afterwards.
     */
    fun register() {
        val calbevoManager = CalbevoManager.instance
        if (calbevoManager.isConnected) {
            onDisconnected2()
            if (calbevoManager.isTouching) {
                onConnected()
            }
        }
        addCalbevoListeners(this)
        ActivityManager.getInstance().addListener(this)
        registerPrefsListener()
    }

    fun unregister() {
        removeCalbevoListeners(this)
        ActivityManager.getInstance().removeListener(this)
        unregisterPrefsListener()
    }

    /**
     * Subscribes this object to 16 CalbevoManager channels, and removeCalbevoListeners
     * unsubscribes the same 16.
     */
    fun addCalbevoListeners(listener: Listener) {
        val calbevoManager = CalbevoManager.instance
        calbevoManager.addConnectionListener(this)
        calbevoManager.addTouchingListener(this)
        calbevoManager.addWearStateListener(this)
        calbevoManager.addTemperatureListener(this)
        calbevoManager.addEcgListener(this)
        calbevoManager.addHeartRateListener(this)
        calbevoManager.addRespirationListener(this)
        calbevoManager.addRespirationRateListener(this)
        calbevoManager.addActivityListener(this)
        calbevoManager.addBurpeeListener(this)
        calbevoManager.addJumpListener(this)
        calbevoManager.addStepsListener(this)
        calbevoManager.addPushUpListener(this)
        calbevoManager.addSitUpListener(this)
        calbevoManager.addPressureWearStateListener(this)
        calbevoManager.addPressureListener(this)
    }

    fun removeCalbevoListeners(listener: Listener) {
        val calbevoManager = CalbevoManager.instance
        calbevoManager.removeConnectionListener(this)
        calbevoManager.removeTouchingListener(this)
        calbevoManager.removeWearStateListener(this)
        calbevoManager.removeTemperatureListener(this)
        calbevoManager.removeEcgListener(this)
        calbevoManager.removeHeartRateListener(this)
        calbevoManager.removeRespirationListener(this)
        calbevoManager.removeRespirationRateListener(this)
        calbevoManager.removeActivityListener(this)
        calbevoManager.removeBurpeeListener(this)
        calbevoManager.removeJumpListener(this)
        calbevoManager.removeStepsListener(this)
        calbevoManager.removePushUpListener(this)
        calbevoManager.removeSitUpListener(this)
        calbevoManager.removePressureWearStateListener(this)
        calbevoManager.removePressureListener(this)
    }

    /**
     * Returns silently without a stored email and only logs when the companion dbHelper is unset,
     * so in both cases nothing is written.
     */
    private fun saveMeasurements() {
        val account = CalbevoPreferences.instance.email ?: return
        val dbHelper = MeasurementService.dbHelper
        if (dbHelper == null) {
            Log.d(MeasurementService::class.java.simpleName, "dbHelper was not set!")
        } else {
            // markStartTime clears endTime, so a save without an explicit end stamps the current
            // time. For example, a start at 1000 ms and a save at 301000 ms give a duration of
            // 300000 ms.
            if (endTime == null) {
                endTime = Timestamp(System.currentTimeMillis())
            }
            // Each list is copied under its own lock, so callbacks on other threads can keep
            // appending while the record is built.
            val bpmArray: IntArray = synchronized(bpms) { bpms.toIntArray() }
            val respirationRatesArray: IntArray = synchronized(respirationRates) { respirationRates.toIntArray() }
            val spo2sArray: IntArray = synchronized(spo2s) { spo2s.toIntArray() }
            val ecgsArray: FloatArray = synchronized(ecgs) { ecgs.toFloatArray() }
            val respirationSamplesArray: FloatArray = synchronized(respirationSamples) { respirationSamples.toFloatArray() }
            val pressureArray: ShortArray = synchronized(pressureSamples) { pressureSamples.toShortArray() }
            val activitiesList: List<String> = synchronized(activities) { activities.toList() }
            val stepsArray: IntArray = synchronized(stepsSamples) { stepsSamples.toIntArray() }
            // The temperatureSessions lock is held for the build, the insert and the sync
            // notification, so no session can be added or cleared midway.
            synchronized(temperatureSessions) {
                val startTimeVal = startTime
                val endTimeVal = endTime
                // A record is written only once markStartTime has run at least once.
                if (startTimeVal == null || endTimeVal == null) return
                val builder = MeasurementRecordBuilder()
                builder.setSignal(ecgsArray, 0, ecgsArray.size)
                builder.setAux(respirationSamplesArray, 0, respirationSamplesArray.size)
                builder.setCounts(bpmArray)
                builder.setHeartRates(respirationRatesArray)
                builder.setIntervals(spo2sArray)
                builder.setTimestamp(startTimeVal)
                builder.setTimeMillis(endTimeVal.time - startTimeVal.time)
                builder.setTemperatureSessions(temperatureSessions)
                builder.setTags(ArrayList(activitiesList))
                builder.setShortValues(pressureArray)
                builder.setExtras(stepsArray)
                dbHelper.insertMeasurement(account, builder)
                SynchronizationManager.getInstance().notifyCallbacks()
            }
        }
    }

    // Returns up to `samples` of the latest ECG values, taking every `decimation`-th sample.
    fun getRecentEcg(samples: Int, decimation: Int): List<Float> {
        // The filter uses the absolute list index, not the position in the window. With 20 values,
        // samples 10 and decimation 3, start is clamped to 0 and indices 0, 3 … 18 give 7 values.
        val result: MutableList<Float> = ArrayList()
        synchronized(ecgs) {
            var start: Int = ecgs.size - samples * decimation
            if (start < 0) start = 0
            for (i in start until ecgs.size) {
                if (i % decimation == 0) result.add(ecgs[i])
            }
        }
        return result
    }

    val currentActivityName: String?
        get() = activityType?.name

    /**
     * Arms the stabilization count but leaves recording and the buffers unchanged.
     */
    override fun onConnected() {
        stabilizing = true
    }

    override fun onDisconnected() {
        handleDisconnected()
    }

    /**
     * Any value, -1 included, becomes lastRespirationRate, but -1 is kept out of respirationRates.
     */
    override fun onBatteryLevel(battery: Int) {
        if (!recording) return
        lastRespirationRate = battery
        if (battery != -1) {
            respirationRates.add(battery)
        }
    }

    override fun onActivityTypeChanged(activity: ActivityType) {
        activityType = activity
        if (recording) {
            recordSession(activity.name)
        }
    }

    override fun onTemperature(value: Float) {
        // While recording, each value goes to ecgs. The 30001st value triggers a save, a clear and
        // a new start time, so long sessions are split into records of about 30000 values.
        if (recording) {
            synchronized(ecgs) {
                ecgs.add(value)
                if (ecgs.size > 30000) {
                    Log.d(MeasurementService::class.java.simpleName, "Saving measurements")
                    // Nested locking on ecgs works because JVM monitors are reentrant.
                    saveMeasurements()
                    clearData()
                    markStartTime()
                }
            }
            // After a rollover the size is 0, and 0 % 300 == 0, so progress 0 is reported.
            val progress = ecgs.size
            if (progress % 300 == 0) {
                service?.onProgressChanged(30000, progress)
            }
            return
        }

        if (!stabilizing) return

        // Recording starts only after 5000 samples have arrived while the device is worn.
        stableCounter++
        if (stableCounter >= 5000) {
            stabilizing = false
            stableCounter = 0
            clearData()
            startRecording()
            Log.d(MeasurementService::class.java.simpleName, "Started stable phase")
        }
        // Reported every 50 counts. When the count reaches 5000 it is reset first, so the final
        // report is onProgressUpdated(5000, 0).
        if (stableCounter % 50 == 0) {
            service?.onProgressUpdated(5000, stableCounter)
        }
    }

    override fun onSamplesReceived(intArray: IntArray, bpm: Int) {
        if (recording) {
            // The database gets every bpm, -1 included, while the bpms list and lastBpm handling
            // treat -1 separately.
            dbHelper?.insertBpm(bpm)
            lastBpm = bpm
            if (bpm != -1) {
                bpms.add(bpm)
            }
        }
    }

    override fun onSample(packetTimestamp: Long, value: Short) {
        if (recording) {
            synchronized(pressureSamples) {
                pressureSamples.add(value)
            }
        }
    }

    override fun onVitalsUpdated(spo2: Int, secondsLeft: Int) {
        if (recording) spo2s.add(spo2)
    }

    private fun stopRecording() {
        recording = false
    }

    /**
     * Clears the last values, stops recording (saving when enough data exists) and tells the
     * service the examination has finished.
     */
    override fun onConnected2() {
        lastBpm = null
        lastRespirationRate = null
        lastSkinTemperature = null

        handleDisconnected()

        service?.onExaminationFinished()
    }

    /**
     * Re-arms stabilizing only if the device is still touching and leaves any recording running.
     */
    override fun onDisconnected2() {
        lastBpm = null
        lastRespirationRate = null
        lastSkinTemperature = null

        stabilizing = CalbevoManager.instance.isTouching
        service?.onTimeUpdated()
    }

    override fun onHeartRate(heartRate: Float) {
        if (recording) {
            respirationSamples.add(heartRate)
        }
    }

    override fun didReceiveSteps(timestamp: Long, steps: Long) {
        if (recording) {
            synchronized(stepsSamples) {
                stepsSamples.add(steps.toInt())
            }
        }
    }

    override fun onStop() {
        service?.sendActivityPerformed(1)
    }

    /**
     * Maps each of the four wear states to its own service callback.
     */
    override fun onWearStateChanged(wearState: WearState) {
        when (wearState) {
            WearState.placedProperly -> service?.onExaminationStarted()
            WearState.placedUpsideDown -> service?.onExaminationPaused()
            WearState.loose -> service?.onExaminationStopped()
            WearState.detached -> service?.onWearCalbevoPrompt()
        }
    }

    /**
     * lastSkinTemperature is updated even when not recording, but a session is stored only while
     * recording and when DateTimeUtils.isWithinRange accepts the value.
     */
    override fun onSkinTemperature(value: Float) {
        lastSkinTemperature = value
        if (recording && DateTimeUtils.isWithinRange(value)) {
            val session = TemperatureSession()
            session.`object` = value
            temperatureSessions.add(session)
        }
    }

    override fun onReset() {
        service?.sendActivityPerformed(0)
    }

    /**
     * The start time is set before recording turns on, so no sample can predate it.
     */
    private fun startRecording() {
        markStartTime()
        recording = true
    }

    // Appends the given activity unless it is already the last one recorded.
    private fun recordSession(session: String) {
        val currentSession = session
        val lastSession = activities.lastOrNull()
        // Only consecutive repeats are dropped: STILL, STILL, WALKING, STILL keeps three entries.
        if (lastSession == null || lastSession != currentSession) {
            activities.add(currentSession)
        }
    }

    /**
     * Stabilization is reset first, so a new 5000-sample count is needed before recording resumes.
     */
    private fun handleDisconnected() {
        stableCounter = 0
        stabilizing = false
        val wasRecording = recording
        stopRecording()
        // Short runs of 7500 values or fewer are not saved and not cleared here; startRecording's
        // path clears them before the next recording.
        if (wasRecording && ecgs.size > 7500) {
            Log.d(MeasurementService::class.java.simpleName, "Saving measurements after wear off or disconnect")
            saveMeasurements()
            clearData()
        }
    }

    private fun clearData() {
        ecgs.clear()
        respirationSamples.clear()
        temperatureSessions.clear()
        respirationRates.clear()
        spo2s.clear()
        bpms.clear()
        pressureSamples.clear()
        stepsSamples.clear()
        activities.clear()
        // Each new record starts with the current activity, so its tags are never empty once an
        // activity type is known.
        currentActivityName?.let { activities.add(it) }
    }

    /**
     * Clearing endTime makes the next save take its own end time instead of reusing the previous
     * record's.
     */
    private fun markStartTime() {
        startTime = Timestamp(System.currentTimeMillis())
        endTime = null
    }

    /**
     * onSync, onStart, onStop and onReset each forward a different fixed code to the service
     * whether or not recording is on.
     */
    override fun onSync() {
        service?.sendActivityPerformed(2)
    }

    override fun onStart() {
        service?.sendActivityPerformed(3)
    }

    fun onDeviceEvent() {}

    override fun onWearStateUpdate(wearState: WearState) {}

    override fun onVitalsReset() {}

    companion object {
        val instance = MeasurementService()

        /**
         * Shared by the only instance. While it is null, saves are skipped with a log and
         * onSamplesReceived writes no bpm.
         */
        private var dbHelper: VitalsDatabaseHelper? = null

        fun setDbHelper(dbHelper: VitalsDatabaseHelper) {
            this.dbHelper = dbHelper
        }
    }
}
