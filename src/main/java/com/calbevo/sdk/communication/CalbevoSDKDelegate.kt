/*
 * CalbevoSDK's callbacks for Bluetooth readiness, scan lifecycle and failures, and each new device
 * with RSSI.
 */
package com.calbevo.sdk.communication

import androidx.annotation.Keep

@Keep
interface CalbevoSDKDelegate {

    fun onCalbevoDetected(calbevo: Calbevo, rssi: Int)

    fun onBluetoothStarted()

    fun onDeviceScanStarted()

    fun onDeviceScanStopped()

    fun onScanFailed(errorCode: Int)

}
