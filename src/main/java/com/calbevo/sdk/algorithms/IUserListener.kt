package com.calbevo.sdk.algorithms

import androidx.annotation.Keep

/**
 * Uses raw Int codes for states, activities and errors. CalbevoDelegate,
 * CalbevoSynchronizationDelegate and CalbevoUpdateDelegate carry the enum-typed versions of these
 * callbacks.
 */
@Keep
interface IUserListener {

    @Keep
    fun didDetectExercise(exercise: Int)

    @Keep
    fun didFinishUpdate()

    /**
     * @param ax - x axis acceleration
     * @param ay - y axis acceleration
     * @param az - z axis acceleration
     */
    @Keep
    fun didReceiveAccelerometer(timestamp: Long, ax: Float, ay: Float, az: Float)

    @Keep
    fun didReceiveActivity(timestamp: Long, activity: Int)

    @Keep
    fun didReceiveBatteryLevel(stateOfCharge: Int)

    @Keep
    fun didReceiveCommand()

    @Keep
    fun didReceiveECG(timestamp: Long, value: Float)

    /**
     * @param mx - x axis magnetic field strength
     * @param my - y axis magnetic field strength
     * @param mz - z axis magnetic field strength
     */
    @Keep
    fun didReceiveMagnetometer(timestamp: Long, mx: Float, my: Float, mz: Float)

    /**
     * The parameters are named qx, qy and qz even though this is the gyroscope callback; callers
     * pass them positionally.
     */
    @Keep
    fun didReceiveGyroscope(timestamp: Long, qx: Float, qy: Float, qz: Float)

    /**
     * hrv and heartRate arrive together in one call, with the same timestamp.
     */
    @Keep
    fun didReceiveHeartRate(timestamp: Long, hrv: IntArray?, heartRate: Int)

    /**
     * @param roll - orientation roll angle
     * @param pitch - orientation pitch angle
     * @param yaw - orientation yaw angle
     */
    @Keep
    fun didReceiveOrientation(timestamp: Long, roll: Float, pitch: Float, yaw: Float)

    /**
     * The Past* callbacks carry stored samples delivered during synchronization, separately from
     * the live callbacks of the same signal.
     */
    @Keep
    fun didReceivePastActivity(timestamp: Long, activity: Int)

    @Keep
    fun didReceivePastECG(timestamp: Long, value: Float)

    @Keep
    fun didReceivePastHeartRate(timestamp: Long, hrv: IntArray?, heartRate: Int)

    @Keep
    fun didReceivePastRespiration(timestamp: Long, value: Float)

    @Keep
    fun didReceivePastRespirationRate(timestamp: Long, value: Int)

    @Keep
    fun didReceivePastSkinTemperature(timestamp: Long, value: Float)

    @Keep
    fun didReceivePastSteps(timestamp: Long, value: Long)

    @Keep
    fun didReceivePressure(timestamp: Long, value: Int)

    /**
     * @param qx - x quaternion orientation angle
     * @param qy - y quaternion orientation angle
     * @param qz - z quaternion orientation angle
     * @param qw - w quaternion orientation angle
     */
    @Keep
    fun didReceiveQuaternion(timestamp: Long, qw: Float, qx: Float, qy: Float, qz: Float)

    @Keep
    fun didReceiveRespiration(timestamp: Long, value: Float)

    @Keep
    fun didReceiveRespirationRate(timestamp: Long, value: Int)

    @Keep
    fun didReceiveSkinTemperature(timestamp: Long, value: Float)

    @Keep
    fun didReceiveSoundVolume(timestamp: Long, value: Int)

    @Keep
    fun didReceiveSteps(timestamp: Long, value: Long)

    @Keep
    fun didReceiveUnsynchronizedSize(unsynchronizedSize: Int)

    @Keep
    fun didReceiveUpdateError(error: Int)

    @Keep
    fun didReceiveUpdateProgress(progress: Int)

    @Keep
    fun pressureWearStateDidChange(state: Int)

    /**
     * Hands over one buffer of firmware bytes to send to the device.
     */
    @Keep
    fun sendFirmwareChunk(buffer: ByteArray)

    @Keep
    fun syncStateDidChange(syncState: Int)

    @Keep
    fun wearStateDidChange(wearState: Int)

}
