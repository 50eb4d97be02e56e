package com.calbevo.sdk.communication

import androidx.annotation.Keep

@Keep
interface ICalbevo {

    var calbevoSynchronizationDelegate: CalbevoSynchronizationDelegate?

    var calbevoUpdateDelegate: CalbevoUpdateDelegate?

    fun disconnect()

    /**
     * The revisions and the serial number stay null until the device has sent them.
     */
    val firmwareRevision: String?

    val hardwareRevision: String?

    val serialNumber: String?

    fun requestForFirmwareInfo(url: String)

    fun send(command: String)

    fun setECGFiltrationMethod(ecgFiltrationMethod: ECGFiltrationMethod)

    fun startFirmwareUpdate(url: String, updatableVersion: String)

    fun startSynchronization()

    fun stopSynchronization()
}
