/*
 * Each callback names the ICalbevo it came from; sample callbacks carry the sample's timestamp and
 * value, heart rate together with an hrv array.
 */
package com.calbevo.sdk.communication

import androidx.annotation.Keep

/**
 * Receives stored samples sent during synchronization, in place of the matching live callbacks on
 * CalbevoDelegate.
 */
@Keep
interface CalbevoSynchronizationDelegate {

    fun didReceivePastActivity(calbevo: ICalbevo, timestamp: Long, activity: ActivityType)

    fun didReceivePastECG(calbevo: ICalbevo, timestamp: Long, value: Float)

    fun didReceivePastHeartRate(calbevo: ICalbevo, timestamp: Long, hrv: IntArray, heartRate: Int)

    fun didReceivePastRespiration(calbevo: ICalbevo, timestamp: Long, value: Float)

    fun didReceivePastRespirationRate(calbevo: ICalbevo, timestamp: Long, value: Int)

    fun didReceivePastSkinTemperature(calbevo: ICalbevo, timestamp: Long, value: Float)

    fun didReceivePastSteps(calbevo: ICalbevo, timestamp: Long, value: Long)

    /**
     * Reports how much data is still unsynchronized, as an Int count.
     */
    fun didReceiveUnsynchronizedSize(calbevo: ICalbevo, unsynchronizedSize: Int)

    /**
     * Reports session transitions as SyncState values: start, end, stop or empty.
     */
    fun syncStateDidChange(calbevo: ICalbevo, state: SyncState)

}
