/*
 * Display operations the main presenter drives: device and name, measurement states, scanning and
 * connection states, Bluetooth off, and progress.
 */
package com.calbevo.activities.main

import com.calbevo.base.BaseView
import com.calbevo.sdk.communication.Calbevo

interface MainView : BaseView<MainPresenter> {

    fun showDevice(calbevo: Calbevo)

    fun showNoDeviceMessage()

    fun showDeviceName(deviceName: String?)

    fun showStartMeasurement()

    fun showStopMeasurement()

    fun showMeasurementIdle()

    fun showMeasurementRunning()

    fun showMeasurementStopped()

    /**
     * The presenter checks this when a scan stops, to decide whether to start another.
     */
    fun isScanning(): Boolean

    /**
     * While this is true, the presenter refuses back presses.
     */
    fun isMeasuring(): Boolean

    fun showScanning()

    fun showConnected()

    fun showDisconnected()

    fun showDisconnectedState()

    fun showReconnecting()

    fun showConnecting()

    fun showBluetoothOff()

    fun updateProgress(progress: Int, animated: Boolean)

    fun hideProgress()
}
