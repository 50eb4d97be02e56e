/*
 * Runs one examination session from a wearable monitor (via CalbevoManager) and an oximeter (via
 * PulsoxManager), publishing device readings and session state as MutableStateFlows for the UI.
 * Device callbacks write the connection and wear flows, and three collectors started in init
 * re-run refreshExaminationState on every change. startListening attaches the callbacks and seeds
 * those flows. startQualityCheck then waits for ten consecutive good seconds, and startExamination
 * runs the timer. stopTimer, optionally followed by waitForSynchronization, ends the run, and
 * answerQuestionnaire posts the session window. onCleared cancels every coroutine and detaches
 * from both managers.
 */
package com.calbevo.covid19.examination

import android.content.Context
import com.calbevo.callbacks.Listener
import com.calbevo.callbacks.device.ActivityTypeListener
import com.calbevo.callbacks.device.BatteryListener
import com.calbevo.callbacks.device.SampleListener
import com.calbevo.callbacks.device.SamplesListener
import com.calbevo.callbacks.device.SkinTemperatureListener
import com.calbevo.callbacks.device.TemperatureListener
import com.calbevo.callbacks.device.WearStateCallback
import com.calbevo.callbacks.device.WearStateListener
import com.calbevo.api.ApiClient
import com.calbevo.curve.formatIsoDate
import com.calbevo.dashboard.PairingViewModel
import com.calbevo.device.listeners.ConnectionListener
import com.calbevo.managers.CalbevoManager
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.managers.PulsoxListener
import com.calbevo.managers.PulsoxManager
import com.calbevo.managers.SynchronizationManager
import com.calbevo.measurement.VitalsDatabaseHelper
import com.calbevo.models.ExaminationType
import com.calbevo.models.MessageRequest
import com.calbevo.models.SessionRecord
import com.calbevo.models.UserEvents
import com.calbevo.sdk.communication.ActivityType
import com.calbevo.sdk.communication.WearState
import java.sql.Timestamp
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * onExaminationStart fires when the timer starts and onExaminationEnd fires from stopTimer and
 * onCleared. onExaminationTimeUpdated gets every tick's value, and null at start and at teardown.
 */
class ExaminationViewModel(
    val calbevoPairingService: PairingViewModel,
    val pulsoxPairingService: com.calbevo.covid19.examination.pairing.PulsoxPairingService,
    val examinationType: ExaminationType,
    private val onExaminationStart: () -> Unit,
    private val onExaminationEnd: () -> Unit,
    private val onExaminationTimeUpdated: (Int?) -> Unit
) : ConnectionListener, WearStateCallback, ActivityTypeListener, TemperatureListener, SamplesListener,
    SkinTemperatureListener, BatteryListener, WearStateListener, SampleListener, PulsoxListener {

    /**
     * Kept so cancelQualityCheck and onCleared can cancel the running check.
     */
    private var qualityCheckJob: Job? = null

    /**
     * Set through setFinishOnEnd and cleared by requestEndExamination; shouldFinishOnEnd reports
     * it back.
     */
    var examining: Boolean = false

    fun setFinishOnEnd(finishOnEnd: Boolean) {
        examining = finishOnEnd
    }

    fun shouldFinishOnEnd() = examining

    /**
     * Set when the timer starts; waitForSynchronization and buildUserEvents dereference it with
     * !!, so they need an examination to have started.
     */
    private var startTime: Timestamp? = null

    /**
     * Set by stopTimer; the same !! dereferences need the timer to have been stopped at least
     * once.
     */
    private var endTime: Timestamp? = null

    private var timerJob: Job? = null

    private var synchronizationJob: Job? = null

    /**
     * Captured once at construction; if it is null, the synchronization coroutine throws instead
     * of polling.
     */
    private val database: VitalsDatabaseHelper? = SessionRecord.database

    /**
     * Reset on each connect, so only the first positive heart-rate reading per connection promotes
     * calbevoConnectionState to WearOn.
     */
    private var calbevoSignalReceived: Boolean = false

    /**
     * Goes NotConnected, then WearOff on connect (device linked but no signal yet), then WearOn
     * after the first heart rate above zero.
     */
    val calbevoConnectionState = MutableStateFlow(DeviceWearState.NotConnected)
    // The oximeter card reads the oximeter state under this name.
    val pulsoxState get() = calbevoConnectionState

    val heartRate = MutableStateFlow(0)

    val calbevoWearState = MutableStateFlow(DeviceWearState.NotConnected)

    /**
     * Holds at most sampleWindowSize values appended by onTemperature; each update assigns a new
     * list rather than mutating the one the flow holds.
     */
    val ecgWindow = MutableStateFlow(ArrayList<Float>())

    val sampleWindowSize: Int = 1000

    val pulsoxHeartRate = MutableStateFlow(0)

    val temperature = MutableStateFlow(0.0F)

    val spo2 = MutableStateFlow(0)

    /**
     * Starts true so no warning can fire until the monitor first reaches WearOn in onReading.
     * Raising the warning sets it back to true, giving at most one warning per wear-on episode.
     */
    private var calbevoWearOffNotified: Boolean = true

    /**
     * Same one-warning-per-episode rule for the oximeter, re-armed when onWearStateChanged reports
     * placedProperly.
     */
    private var pulsoxWearOnNotified: Boolean = true

    private val activity = MutableStateFlow(ActivityType.STILL)

    val ppgWindowSize: Int = 200

    val pulsoxWearState = MutableStateFlow(DeviceWearState.NotConnected)

    val ppgWindow = MutableStateFlow(ArrayList<Float>(ppgWindowSize))

    /**
     * The quality check makes minSamplesForQuality one-second checks and needs this many
     * consecutive good ones. With 20 and 10, a streak must begin by check 11 to succeed.
     */
    private val requiredGoodSeconds: Int = 10

    private val minSamplesForQuality: Int = 20

    /**
     * isSignalQualityHigh needs a value strictly above this, so 90 fails and 91 passes.
     */
    private val minSignalQuality: Int = 90

    /**
     * Starts at 95, which passes the quality threshold of 90.
     */
    private val signalQuality = MutableStateFlow(95)

    val examinationEndedFlag = MutableStateFlow(false)
    val showEndWarning get() = examinationEndedFlag

    val showHelpDialog = MutableStateFlow(false)

    val questionnaireFlag = MutableStateFlow(false)
    val showUnknownError get() = questionnaireFlag

    val nightModeFlag = MutableStateFlow(false)
    val showNightInfo get() = nightModeFlag

    /**
     * Only written by this class; the collectors, the quality check, the timer and the sync
     * coroutine all move it.
     */
    val examinationState = MutableStateFlow(ExaminationState.CannotStart)

    /**
     * 900 for Short, 0 for Night; Short counts it down and Night counts it up as elapsed seconds.
     */
    val remainingSeconds = MutableStateFlow(initialCountdown())
    val examinationSeconds get() = remainingSeconds

    private val pulsoxStateJob: Job

    private val calbevoStateJob: Job

    private val nasalCannulaStateJob: Job

    val wearOffFlag = MutableStateFlow(false)
    val showOximeterDisconnected get() = wearOffFlag

    val pulsoxWearOffFlag = MutableStateFlow(false)
    val showCannulaDisconnected get() = pulsoxWearOffFlag

    /**
     * Property initializers and init run in textual order, so every flow used by
     * refreshExaminationState already exists here. A StateFlow hands its current value to a new
     * collector, so each collector triggers one refresh at once. The collectors run on
     * Dispatchers.Default in GlobalScope until onCleared cancels them.
     */
    init {
        pulsoxStateJob = GlobalScope.launch(Dispatchers.Default) {
            calbevoConnectionState.collect {
                refreshExaminationState()
            }
        }

        calbevoStateJob = GlobalScope.launch(Dispatchers.Default) {
            calbevoWearState.collect {
                refreshExaminationState()
            }
        }

        nasalCannulaStateJob = GlobalScope.launch(Dispatchers.Default) {
            pulsoxWearState.collect {
                refreshExaminationState()
            }
        }
    }

    private val isCalbevoWorn: Boolean
        get() = calbevoWearState.value == DeviceWearState.WearOn

    /**
     * Before start it only recomputes CanStart or CannotStart. While Started, a lost monitor or
     * poor wear or quality stops the timer, and otherwise it raises one-time wear-off warnings.
     * All other states are left untouched, so later stages are never overwritten by device
     * changes.
     */
    private fun refreshExaminationState() {
        when (examinationState.value) {
            ExaminationState.CannotStart, ExaminationState.CanStart -> {
                updateCanStart()
            }
            ExaminationState.Started -> {
                if (!isCalbevoConnected) {
                    // A night examination of more than four hours is kept and synchronized
                    if (examinationType == ExaminationType.Night && remainingSeconds.value > 14400) {
                        stopTimer()
                        waitForSynchronization()
                    } else {
                        examinationState.value = ExaminationState.StartedButDeviceDisconnected
                        stopTimer()
                    }
                } else if (!isCalbevoWorn || !isSignalQualityHigh) {
                    examinationState.value = ExaminationState.StartedButLowQuality
                    stopTimer()
                } else {
                    // Fires once the connection state falls back from WearOn, for example to
                    // WearOff after a reconnect that has not yet produced a heart rate.
                    if (!calbevoWearOffNotified
                        && calbevoConnectionState.value != DeviceWearState.WearOn
                    ) {
                        wearOffFlag.value = true
                        calbevoWearOffNotified = true
                    }

                    if (!pulsoxWearOnNotified
                        && pulsoxWearState.value != DeviceWearState.WearOn
                    ) {
                        pulsoxWearOffFlag.value = true
                        pulsoxWearOnNotified = true
                    }
                }
            }
            else -> {
            }
        }
    }

    private fun showQuestionnaire() {
        examinationState.value = ExaminationState.AskingForQuestionnaire
    }

    private fun updateCanStart() {
        examinationState.value =
            if (isReadyToStart) ExaminationState.CanStart else ExaminationState.CannotStart
    }

    /**
     * The guard accepts calls only while Started, and the state switches before the launch, so a
     * second call returns early. The loop requests a sync once, then every second loads the stored
     * user's sessions between startTime and endTime. It stops when there are none, when all are
     * synced, or when the state has changed elsewhere.
     */
    private fun waitForSynchronization() {
        if (examinationState.value != ExaminationState.Started) {
            return
        }

        examinationState.value = ExaminationState.WaitingForSynchronization

        synchronizationJob = GlobalScope.launch {
            val db = database
                ?: throw Exception("db is not available!")

            SynchronizationManager.getInstance().requestSync()

            // Poll until every session recorded during the examination has been synchronized
            do {
                val userEmail = CalbevoPreferences.getInstance().email!!

                val sessions =
                    db.loadSessions(userEmail, startTime!!, endTime!!)

                // With two sessions and one still unsynced, the loop waits another second and
                // reloads.
                if (sessions.isEmpty() ||
                    sessions.all {
                        it.synced
                    }
                ) {
                    break
                }

                delay(1000)
            } while (examinationState.value == ExaminationState.WaitingForSynchronization)

            // Skipped when the state was changed meanwhile (for example by
            // finishSyncInBackground), so that state is not overwritten.
            if (examinationState.value == ExaminationState.WaitingForSynchronization) {
                showQuestionnaire()
            }
        }
    }

    /**
     * Also used by stopTimer to reset the display value after a run.
     */
    private fun initialCountdown(): Int {
        return when (examinationType) {
            ExaminationType.Short -> 15 * 60
            ExaminationType.Night -> 0
        }
    }

    private val isSignalQualityHigh: Boolean
        get() {
            return signalQuality.value > minSignalQuality
        }

    /**
     * The timer coroutine resets the counter and waits one second before the first tick. The null
     * callback and night flag below run right after the launch, before any tick.
     */
    private fun startExamination() {
        startTime = Timestamp(System.currentTimeMillis())
        onExaminationStart.invoke()

        timerJob = GlobalScope.launch {
            remainingSeconds.value = initialCountdown()

            delay(1000)

            // Short examinations count down, night examinations count up
            while (true) {
                // Each branch publishes the new value before checking the state, so the UI sees
                // the last tick even when the loop then exits.
                when (examinationType) {
                    ExaminationType.Short -> {
                        // From 900 the value reaches 0 after 900 ticks; on the next pass 0 - 1 < 0
                        // ends the run. stopTimer cancels this very job, but the following
                        // non-suspending waitForSynchronization call still runs and starts its own
                        // GlobalScope coroutine.
                        if (remainingSeconds.value - 1 < 0) {
                            stopTimer()
                            waitForSynchronization()
                            break
                        } else {
                            remainingSeconds.value -= 1

                            onExaminationTimeUpdated.invoke(remainingSeconds.value)

                            if (examinationState.value != ExaminationState.Started) {
                                break
                            }

                            delay(1000)
                        }
                    }
                    ExaminationType.Night -> {
                        remainingSeconds.value += 1

                        onExaminationTimeUpdated.invoke(remainingSeconds.value)

                        if (examinationState.value != ExaminationState.Started) {
                            break
                        }

                        delay(1000)
                    }
                }
            }
        }

        onExaminationTimeUpdated.invoke(null)

        if (examinationType == ExaminationType.Night) {
            nightModeFlag.value = true
        }
    }

    /**
     * Needs the monitor connected with signal, the monitor worn, and the oximeter worn, all WearOn
     * at once.
     */
    private val isReadyToStart: Boolean
        get() = calbevoConnectionState.value == DeviceWearState.WearOn
                && calbevoWearState.value == DeviceWearState.WearOn
                && pulsoxWearState.value == DeviceWearState.WearOn

    /**
     * Judged from the wear flow, which startListening and onConnected2 set to NotConnected, not
     * from calbevoConnectionState.
     */
    private val isCalbevoConnected: Boolean
        get() = calbevoWearState.value != DeviceWearState.NotConnected

    /**
     * Removes this instance from all nine CalbevoManager listener lists; onCleared calls it during
     * teardown.
     */
    fun registerListeners(listener: Listener) {
        val calbevoManager = CalbevoManager.getInstance()
        calbevoManager.removeConnectionListener(this)
        calbevoManager.removeWearStateListener(this)
        calbevoManager.removeActivityListener(this)
        calbevoManager.removeEcgListener(this)
        calbevoManager.removeHeartRateListener(this)
        calbevoManager.removeTemperatureListener(this)
        calbevoManager.removeRespirationRateListener(this)
        calbevoManager.removePressureWearStateListener(this)
        calbevoManager.removePressureListener(this)
    }

    /**
     * Does nothing if the manager already reports a connection; otherwise hands off to the pairing
     * service's location request.
     */
    fun startCalbevoPairing(context: Context) {
        if (CalbevoManager.getInstance().isConnected) {
            return
        }

        calbevoPairingService.requestLocationService(context)
    }

    /**
     * Needs both startTime and endTime set, that is, an examination that has started and stopped.
     */
    fun buildUserEvents(): UserEvents {
        return UserEvents(
            Date(startTime!!.time).formatIsoDate(),
            Date(endTime!!.time).formatIsoDate(),
            examinationType.value, ""
        )
    }

    /**
     * Both wear flows drop to NotConnected, which the collectors turn into a disconnect while
     * Started.
     */
    override fun onConnected2() {
        calbevoWearState.value = DeviceWearState.NotConnected
        pulsoxWearState.value = DeviceWearState.NotConnected
    }

    override fun onSamplesReceived(samples: IntArray, heartRate: Int) {
        pulsoxHeartRate.value = heartRate
    }

    override fun onActivityTypeChanged(activity: ActivityType) {
        this.activity.value = activity
    }

    /**
     * Appends one value and drops at most one from the front, so a full window of 1000 becomes
     * 1001 and returns to 1000.
     */
    override fun onTemperature(newTemperature: Float) {
        val newEcgWindow = ArrayList<Float>()
        newEcgWindow.addAll(ecgWindow.value)
        newEcgWindow.add(newTemperature)

        if (newEcgWindow.size > sampleWindowSize) {
            newEcgWindow.removeAt(0)
        }

        ecgWindow.value = newEcgWindow
    }

    /**
     * Same sliding rule with a capacity of ppgWindowSize, 200.
     */
    override fun onSample(timestamp: Long, value: Short) {
        val newPpgWindow = ArrayList<Float>()

        newPpgWindow.addAll(ppgWindow.value)
        newPpgWindow.add(value.toFloat())

        if (newPpgWindow.size > ppgWindowSize) newPpgWindow.removeAt(0)
        ppgWindow.value = newPpgWindow
    }

    /**
     * Restores both wear flows from the manager's current and last wear states; anything but
     * placedProperly counts as WearOff.
     */
    override fun onDisconnected2() {
        calbevoWearState.value =
            if (CalbevoManager.getInstance().wearState == WearState.placedProperly) DeviceWearState.WearOn
            else DeviceWearState.WearOff

        pulsoxWearState.value =
            if (CalbevoManager.getInstance().lastWearState == WearState.placedProperly) DeviceWearState.WearOn
            else DeviceWearState.WearOff
    }

    /**
     * placedProperly also re-arms the oximeter warning; states other than placedProperly and
     * detached leave the flow unchanged.
     */
    override fun onWearStateChanged(state: WearState) {
        when (state) {
            WearState.placedProperly -> {
                pulsoxWearState.value = DeviceWearState.WearOn
                pulsoxWearOnNotified = false
            }
            WearState.detached -> {
                pulsoxWearState.value = DeviceWearState.WearOff
            }
            else -> {
            }
        }
    }

    override fun onSkinTemperature(newSkinTemperature: Float) {
        temperature.value = newSkinTemperature
    }

    override fun onConnected() {
        calbevoConnectionState.value = DeviceWearState.WearOff
        calbevoSignalReceived = false
    }

    override fun onDisconnected() {
        calbevoConnectionState.value = DeviceWearState.NotConnected
    }

    /**
     * A reading of 0 updates heartRate but is not taken as a signal, so the connection stays
     * WearOff.
     */
    override fun onReading(heartRateValue: Int, respirationRate: Int) {
        heartRate.value = heartRateValue

        if (!calbevoSignalReceived && heartRateValue > 0) {
            calbevoSignalReceived = true

            calbevoConnectionState.value = DeviceWearState.WearOn
            calbevoWearOffNotified = false
        }
    }

    /**
     * unregisterListeners adds this instance to all nine CalbevoManager lists. The wear flows are
     * then seeded from the manager so the state machine starts from the current device state, and
     * each assignment triggers a refresh through the collectors.
     */
    fun startListening() {
        unregisterListeners(this)

        PulsoxManager.addListener(
            this
        )

        val calbevoManager = CalbevoManager.getInstance()
        calbevoWearState.value =
            if (calbevoManager.isConnected)
                if (calbevoManager.wearState == WearState.placedProperly) DeviceWearState.WearOn
                else DeviceWearState.WearOff
            else DeviceWearState.NotConnected

        pulsoxWearState.value =
            if (calbevoManager.isConnected)
                if (calbevoManager.lastWearState == WearState.placedProperly) DeviceWearState.WearOn
                else DeviceWearState.WearOff
            else DeviceWearState.NotConnected

        calbevoPairingService.refreshBluetoothState()
    }

    fun resetExamination() {
        updateCanStart()
    }

    /**
     * When not terminating, raises questionnaireFlag (read as showUnknownError); either way
     * CanStart is recomputed.
     */
    fun onQuestionnaireDone(terminateExamination: Boolean) {
        if (!terminateExamination) {
            questionnaireFlag.value = true
        }

        updateCanStart()
    }

    /**
     * The battery-level callback value is published through spo2.
     */
    override fun onBatteryLevel(level: Int) {
        spo2.value = level
    }

    /**
     * Only a response body whose message is "OK" counts as success. A missing body, another
     * message or a network failure all route to onQuestionnaireDone(false).
     */
    fun answerQuestionnaire(terminateExamination: Boolean) {
        if (!terminateExamination) {
            ApiClient.createApi()
                .postUserEvents(buildUserEvents())
                .enqueue(object : Callback<MessageRequest> {
                    override fun onResponse(
                        call: Call<MessageRequest>,
                        response: Response<MessageRequest>
                    ) {
                        val message = response.body()?.message

                        onQuestionnaireDone(message == "OK")
                    }

                    override fun onFailure(call: Call<MessageRequest>, t: Throwable) {
                        onQuestionnaireDone(false)
                    }
                })
        } else {
            onQuestionnaireDone(true)
        }
    }

    /**
     * Any state other than placedProperly marks the monitor as WearOff, never NotConnected.
     */
    override fun onWearStateUpdate(wearState: WearState) {
        calbevoWearState.value =
            if (wearState == WearState.placedProperly) DeviceWearState.WearOn
            else DeviceWearState.WearOff
    }

    /**
     * One check per second, up to 20. Motion or low quality resets the streak, and the examination
     * starts on the tenth consecutive good second. If a streak breaks at check 11 or later, ten
     * more are impossible, so the loop ends in BadQuality.
     */
    fun startQualityCheck() {
        examinationState.value = ExaminationState.CheckingQuality

        qualityCheckJob = GlobalScope.launch(Dispatchers.IO) {
            var goodSecondsCount = 0

            for (i in 1..minSamplesForQuality) {
                delay(1000)

                if (activity.value == ActivityType.STILL
                    && isReadyToStart
                    && isSignalQualityHigh
                ) {
                    goodSecondsCount++
                } else {
                    goodSecondsCount = 0

                    // Losing a device aborts at once, whereas movement or low quality only resets
                    // the streak.
                    if (!isReadyToStart) {
                        examinationState.value = ExaminationState.BadQualityDeviceDisconnected

                        return@launch
                    }
                }

                if (goodSecondsCount >= requiredGoodSeconds) {
                    // Set before startExamination so the timer loop sees Started and keeps
                    // running.
                    examinationState.value = ExaminationState.Started

                    startExamination()

                    return@launch
                }
            }

            examinationState.value = ExaminationState.BadQuality
        }
    }

    /**
     * Recomputes the start state before cancelling the job.
     */
    fun cancelQualityCheck() {
        updateCanStart()

        qualityCheckJob?.cancel()
    }

    /**
     * Only clears examining and raises the end warning; the timer keeps running until stopped
     * elsewhere.
     */
    fun requestEndExamination() {
        examining = false

        examinationEndedFlag.value = true
    }

    /**
     * Leaving WaitingForSynchronization ends the sync loop on its next check without it re-setting
     * the state.
     */
    fun finishSyncInBackground() {
        showQuestionnaire()
    }

    /**
     * Adds this instance to all nine CalbevoManager listener lists; startListening relies on it to
     * receive device callbacks.
     */
    fun unregisterListeners(listener: Listener) {
        val calbevoManager = CalbevoManager.getInstance()
        calbevoManager.addConnectionListener(this)
        calbevoManager.addWearStateListener(this)
        calbevoManager.addActivityListener(this)
        calbevoManager.addEcgListener(this)
        calbevoManager.addHeartRateListener(this)
        calbevoManager.addTemperatureListener(this)
        calbevoManager.addRespirationRateListener(this)
        calbevoManager.addPressureWearStateListener(this)
        calbevoManager.addPressureListener(this)
    }

    /**
     * Cancels the three collectors along with the other jobs, so later flow changes trigger no
     * refreshes. It then signals the end to the UI, detaches from CalbevoManager, and stops and
     * disconnects the oximeter.
     */
    fun onCleared() {
        qualityCheckJob?.cancel()

        timerJob?.cancel()

        synchronizationJob?.cancel()

        pulsoxStateJob.cancel()
        calbevoStateJob.cancel()
        nasalCannulaStateJob.cancel()

        onExaminationTimeUpdated.invoke(null)
        onExaminationEnd.invoke()

        registerListeners(this)
        PulsoxManager.removeListener(this)
        PulsoxManager.stopScan()
        PulsoxManager.disconnect()
    }

    /**
     * Resets remainingSeconds, so any caller that needs the run's count must read it before
     * calling.
     */
    fun stopTimer() {
        timerJob?.cancel()

        remainingSeconds.value = initialCountdown()
        endTime = Timestamp(System.currentTimeMillis())

        onExaminationEnd.invoke()
    }

    /**
     * Captures the count before stopTimer resets it. A night run of 15000 seconds exceeds 14400
     * and goes to synchronization, while 3600 only recomputes CanStart. waitForSynchronization
     * still requires the Started state.
     */
    fun stopExaminationAndCheck() {
        val remainingTime = remainingSeconds.value

        stopTimer()

        when (examinationType) {
            ExaminationType.Short -> {
                updateCanStart()
            }
            ExaminationType.Night -> {
                if (remainingTime > 14400) {
                    waitForSynchronization()
                } else {
                    updateCanStart()
                }
            }
        }
    }
}
