package com.calbevo.sdk.communication

import androidx.annotation.Keep

/**
 * Every device callback takes the ICalbevo it came from, except didReceiveError and
 * didReceiveFirmwareInformation.
 */
@Keep
interface CalbevoDelegate {

    fun didConnectCalbevo(calbevo: ICalbevo)

    fun didDetectExercise(calbevo: ICalbevo, exercise: Exercise)

    fun didDisconnectCalbevo(calbevo: ICalbevo)

    /**
     * @param ax - x axis acceleration
     * @param ay - y axis acceleration
     * @param az - z axis acceleration
     */
    fun didReceiveAccelerometer(calbevo: ICalbevo, timestamp: Long, ax: Float, ay: Float, az: Float)

    /**
     * Delivers activity as an ActivityType, where IUserListener uses an Int.
     */
    fun didReceiveActivity(calbevo: ICalbevo, timestamp: Long, activity: ActivityType)

    fun didReceiveBatteryLevel(calbevo: ICalbevo, stateOfCharge: Int)

    fun didReceiveCommand(calbevo: ICalbevo)

    fun didReceiveECG(calbevo: ICalbevo, timestamp: Long, value: Float)

    fun didReceiveError(error: String)

    fun didReceiveFirmwareInformation(updateAvaible: Boolean, updatableVersion: String)

    fun didReceiveGyroscope(calbevo: ICalbevo, timestamp: Long, qx: Float, qy: Float, qz: Float)

    fun didReceiveHeartRate(calbevo: ICalbevo, timestamp: Long, hrv: IntArray, heartRate: Int)

    /**
     * @param mx - x axis magnetic field strength
     * @param my - y axis magnetic field strength
     * @param mz - z axis magnetic field strength
     */
    fun didReceiveMagnetometer(calbevo: ICalbevo, timestamp: Long, mx: Float, my: Float, mz: Float)

    /**
     * @param roll - orientation roll angle
     * @param pitch - orientation pitch angle
     * @param yaw - orientation yaw angle
     */
    fun didReceiveOrientation(calbevo: ICalbevo, timestamp: Long, roll: Float, pitch: Float, yaw: Float)

    fun didReceivePressure(calbevo: ICalbevo, timestamp: Long, value: Int)

    /**
     * @param qx - x quaternion orientation angle
     * @param qy - y quaternion orientation angle
     * @param qz - z quaternion orientation angle
     * @param qw - w quaternion orientation angle
     */
    fun didReceiveQuaternion(calbevo: ICalbevo, timestamp: Long, qw: Float, qx: Float, qy: Float, qz: Float)

    fun didReceiveRespiration(calbevo: ICalbevo, timestamp: Long, value: Float)

    fun didReceiveRespirationRate(calbevo: ICalbevo, timestamp: Long, value: Int)

    fun didReceiveSkinTemperature(calbevo: ICalbevo, timestamp: Long, value: Float)

    fun didReceiveSoundVolume(calbevo: ICalbevo, timestamp: Long, value: Int)

    fun didReceiveSteps(calbevo: ICalbevo, timestamp: Long, value: Long)

    /**
     * Pressure wear state and general wear state share the WearState enum but arrive through
     * separate callbacks.
     */
    fun pressureWearStateDidChange(calbevo: ICalbevo, state: WearState)

    fun wearStateDidChange(calbevo: ICalbevo, wearState: WearState)

}
