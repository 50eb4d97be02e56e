/*
 * Receives low-level events from a Bluetooth peripheral: connect and disconnect, one callback per
 * signal carrying that signal's raw bytes, device information packets for firmware, hardware,
 * manufacturer and serial number, and errors as text. The implementer also supplies currentTime
 * and a reconnect action.
 */
package com.calbevo.sdk.communication

import androidx.annotation.Keep

@Keep
interface CalbevoPeripheralDelegate {

    fun didConnectPeripheral()

    fun didDisconnectPeripheral()

    fun didReceiveActivity(data: ByteArray)

    fun didReceiveBatteryStatus(data: ByteArray)

    fun didReceiveCMD(data: ByteArray)

    fun didReceiveError(error: String)

    fun didReceiveECG(data: ByteArray)

    fun didReceiveHealthThermometer(data: ByteArray)

    fun didReceiveHeartRateData(data: ByteArray)

    fun didReceiveIMUValues(data: ByteArray)

    fun didReceiveOrientation(data: ByteArray)

    fun didReceivePressure(data: ByteArray)

    fun didReceiveRespiration(data: ByteArray)

    fun didReceiveSkinTemperature(data: ByteArray)

    fun didReceiveSoundVolume(data: ByteArray)

    fun didReceiveSteps(data: ByteArray)

    val currentTime: Int

    fun onFirmwareRevisionPacket(data: ByteArray)

    fun onHardwareRevisionPacket(data: ByteArray)

    fun onManufactureNamePacket(data: ByteArray)

    fun onSerialNumberPacket(data: ByteArray)

    fun reconnect()

}
