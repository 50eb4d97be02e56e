/*
 * Collects historical sensor samples that the device SDK pushes through the delegate callbacks,
 * and stores them in the local database as measurement records. Buffer changes run as coroutines
 * on one single-thread dispatcher, so they happen one at a time. ECG samples decide where one
 * record ends: a gap of more than a second, or a full buffer, stores and clears the current data
 * before the new sample is added. The end sync state stores whatever is left. The size and state
 * callbacks update the time estimate sent to the listener.
 */
package com.calbevo.managers

import android.content.res.Resources
import android.util.Log
import com.calbevo.R
import com.calbevo.measurement.MeasurementRecordBuilder
import com.calbevo.models.SessionRecord
import com.calbevo.network.models.TemperatureSession
import com.calbevo.sdk.communication.ActivityType
import com.calbevo.sdk.communication.CalbevoSynchronizationDelegate
import com.calbevo.sdk.communication.ICalbevo
import com.calbevo.sdk.communication.SyncState
import com.calbevo.util.UnitUtils
import java.sql.Timestamp
import java.util.Date
import java.util.concurrent.Executors
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CalbevoSynchronizer: CalbevoSynchronizationDelegate {

    interface SyncProgressListener {
        fun onSyncProgress(state: SyncState, secondsLeft: Int)
    }

    // Listeners.
    var listener: SyncProgressListener? = null

    // Synchronization.
    var syncState: SyncState? = null
        private set
    private var unsynchronizedSize = 0
    private var firstSampleTime: Date? = null
    private var lastSampleTime: Date? = null

    // Coroutines
    private val threadPool = Executors.newSingleThreadExecutor()
    /**
     * Backed by a single thread, so coroutines launched here run one after another and never touch
     * the buffers at the same time.
     */
    private val dispatcher = threadPool.asCoroutineDispatcher()
    private val sampleRate = 500
    /**
     * 500 × 60 = 30000 ECG samples; a record is cut once more than this many are buffered.
     */
    var maxSamples = sampleRate * 60 // 1 minute
        private set
    /**
     * 500 × 10 = 5000; with 5000 or fewer ECG samples, uploadSession writes nothing, and the
     * callers then clear the buffers anyway.
     */
    private var flushThreshold = sampleRate * 10 // 10 seconds

    // Buffers.
    private var ecgValues = arrayListOf<Float>()
    private var respirationValues = arrayListOf<Float>()
    private var activities = arrayListOf<String>()
    private var heartRates = arrayListOf<Int>()
    private var respirationRates = arrayListOf<Int>()
    private var skinTemperatures = arrayListOf<Float>()
    private var steps = arrayListOf<Int>()


    /**
     * Also resets both sample times, so the next ECG sample starts a new time range.
     */
    private fun clearBuffers() {
        ecgValues.clear()
        respirationValues.clear()
        heartRates.clear()
        respirationRates.clear()
        skinTemperatures.clear()
        activities.clear()
        respirationRates.clear()
        steps.clear()

        firstSampleTime = null
        lastSampleTime = null
    }

    /**
     * Estimates the synchronization time in seconds from the unsynchronized size.
     */
    private fun getSynchronizationEstimationTime(): Int {
        val synchronizationSpeed = 1.5
        // The Int is divided as a Double and the result is truncated: for example, 301 / 1.5 =
        // 200.67, which becomes 200 seconds.
        return (unsynchronizedSize / synchronizationSpeed).toInt()
    }

    private fun uploadSession() {
        if (ecgValues.size > flushThreshold) {
            // Without both times there is no range for the record, so nothing is written.
            val timeStart = firstSampleTime?.time ?: return
            val timeEnd = lastSampleTime?.time ?: return
            val builder = MeasurementRecordBuilder()
            builder.setSignal(ecgValues.toFloatArray(), 0, ecgValues.size)
            builder.setAux(respirationValues.toFloatArray(), 0, respirationValues.size)
            builder.setCounts(heartRates.toIntArray())
            builder.setHeartRates(respirationRates.toIntArray())
            builder.setTimestamp(Timestamp(timeStart))
            // Duration is in milliseconds: a first sample at 1000 and a last one at 11000 give
            // 10000.
            builder.setTimeMillis(timeEnd - timeStart)

            // Temperature measurement.
            val temperatureSessions = skinTemperatures.map { v ->
                TemperatureSession().also { it.`object` = v }
            }
            builder.setTemperatureSessions(temperatureSessions)


            builder.setTags(activities)
            builder.setExtras(steps.toIntArray())

            // The record is written only when an email is stored and the database exists;
            // otherwise the buffered data is lost when the caller clears it.
            val email = CalbevoPreferences.getInstance().email
            if (email != null) {
                val database = SessionRecord.database
                if (database != null)
                    database.insertMeasurement(email, builder)
                
            }
        }
    }

    // CalbevoSynchronizationDelegate.
    override fun didReceivePastActivity(calbevo: ICalbevo, timestamp: Long, activity: ActivityType) {
        // STILL maps to the tag "stationary" rather than its own name.
        val activityName = when (activity) {
            ActivityType.AUTOMOTIVE -> "automotive"
            ActivityType.WALKING -> "walking"
            ActivityType.RUNNING -> "running"
            ActivityType.CYCLING -> "cycling"
            ActivityType.STILL -> "stationary"
        }
        GlobalScope.launch(dispatcher) {
            activities.add(activityName)
        }
    }

    override fun didReceivePastRespiration(calbevo: ICalbevo, timestamp: Long, respiration: Float) {
        GlobalScope.launch(dispatcher) {
            withContext(dispatcher) {
                respirationValues.add(respiration)
            }
        }
    }

    override fun didReceivePastRespirationRate(calbevo: ICalbevo, timestamp: Long, respirationRate: Int) {
        GlobalScope.launch(dispatcher) {
            withContext(dispatcher) {
                respirationRates.add(respirationRate)
            }
        }

    }

    override fun didReceivePastECG(calbevo: ICalbevo, timestamp: Long, ecg: Float) {
        GlobalScope.launch(dispatcher) {
            withContext(dispatcher) {
                // The first sample after a clear has no previous time, so it is always added
                // without a flush check.
                val lastTimestamp = lastSampleTime?.time
                if (lastTimestamp != null) {

                    // More than a second has passed since the previous sample.
                    val calculatedDelay = timestamp - lastTimestamp
                    // For example, a last time of 5000 and a new timestamp of 6200 give 1200 >
                    // 1000, so the old segment is flushed and the new sample becomes the first one
                    // of a fresh range.
                    val itIsDelayed = calculatedDelay > 1000

                    // True from 30001 buffered samples on, because the check uses >.
                    val tooMuchData = ecgValues.size > maxSamples
                    if (itIsDelayed || tooMuchData) {
                        // The flush and clear cover every buffer, not only ECG, so other signals
                        // are cut at the same point as the ECG.
                        uploadSession()
                        clearBuffers()
                    }
                }
                ecgValues.add(ecg)
                if (firstSampleTime == null) {
                    firstSampleTime = Date(timestamp)
                }
                lastSampleTime = Date(timestamp)
            }
        }
    }

    override fun didReceivePastHeartRate(calbevo: ICalbevo, timestamp: Long, hrv: IntArray, heartRate: Int) {
        GlobalScope.launch(dispatcher) {
            withContext(dispatcher) {
                heartRates.add(heartRate)
            }
        }
    }

    override fun didReceivePastSkinTemperature(calbevo: ICalbevo, timestamp: Long, value: Float) {
        // Skip readings outside the plausible skin temperature range.
        GlobalScope.launch(dispatcher) {
            withContext(dispatcher) {
                // The range is inclusive, so both 31.5 and 42.5 are kept.
                if (value in 31.5..42.5) {
                    skinTemperatures.add(value)
                }
            }
        }
    }

    override fun didReceivePastSteps(calbevo: ICalbevo, timestamp: Long, numberOfSteps: Long) {
        GlobalScope.launch(dispatcher) {
            steps.add(numberOfSteps.toInt())
        }
    }

    override fun didReceiveUnsynchronizedSize(calbevo: ICalbevo, size: Int) {
        // Runs on the caller's thread, not the dispatcher.
        unsynchronizedSize = size
        val state = syncState
        if (state != null) {
            // No progress is reported until a sync state has been received.
            listener?.onSyncProgress(state, getSynchronizationEstimationTime())
        }
    }

    // Synchronization
    override fun syncStateDidChange(calbevo: ICalbevo, state: SyncState) {
        Log.d("CalbevoSynchronizer", "syncStateDidChange() called with: calbevo = $calbevo, state = $state")
        syncState = state
        // The listener is called on the caller's thread before the flush below runs on the
        // dispatcher.
        listener?.onSyncProgress(state, getSynchronizationEstimationTime())

        GlobalScope.launch(dispatcher) {
            withContext(dispatcher) {
                when(state) {
                    SyncState.start, SyncState.stop, SyncState.empty -> {}
                    SyncState.end -> {
                        // Stores what is left of the current segment when sync ends; a segment too
                        // short to store is dropped by the clear.
                        uploadSession()
                        clearBuffers()
                    }
                }
            }
        }
    }

    /**
     * Uses the same estimate as the listener, formatted by UnitUtils into the sync_estimation_text
     * string resource.
     */
    fun getSyncEstimationText(resources: Resources): String =
            resources.getString(
                    R.string.sync_estimation_text,
                    UnitUtils.formatSeconds(getSynchronizationEstimationTime()))
}
