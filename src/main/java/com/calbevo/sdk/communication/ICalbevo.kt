package com.calbevo.sdk.communication

import androidx.annotation.Keep

@Keep
interface ICalbevo {

    var calbevoSynchronizationDelegate: CalbevoSynchronizationDelegate?

    var calbevoUpdateDelegate: CalbevoUpdateDelegate?

    fun disconnect()

    /**
     * The three revision and serial getters return non-null Strings.
     */
    fun getFirmwareRevision(): String

    fun getHardwareRevision(): String

    fun getSerialNumber(): String

    /**
     * Takes a nullable url, as do send, setECGFiltrationMethod and startFirmwareUpdate.
     */
    fun requestForFirmwareInfo(url: String?)

    fun send(command: String?)

    fun setECGFiltrationMethod(ecgFiltrationMethod: ECGFiltrationMethod?)

    fun startFirmwareUpdate(updatableVersion: String?, url: String?)

    fun startSynchronization()

    fun stopSynchronization()
}
