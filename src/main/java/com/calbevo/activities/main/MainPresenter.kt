/*
 * Actions and device events the main screen sends to its presenter: scanning, connecting,
 * disconnecting, measurement start and stop, and settings.
 */
package com.calbevo.activities.main

import com.calbevo.base.BasePresenter
import com.calbevo.sdk.communication.Calbevo

interface MainPresenter : BasePresenter {

    fun onStopMeasurement()

    fun onCalbevoConnected(calbevo: Calbevo)

    fun onCalbevoDisconnected()

    fun onConnectClicked()

    fun onDisconnectClicked()

    fun onSettingsClicked()

    fun setMeasurementState(state: Int)

    fun onScanRequested()

    fun onStopScanning()

    fun onStartMeasurement()
}
