package com.calbevo.callbacks.device

import com.calbevo.callbacks.Listener

/**
 * Callback for firmware update availability.
 */
interface FirmwareListener : Listener {
    /**
     * Called with firmware update information.
     *
     * @param isUpdateAvailable Whether a firmware update is available.
     * @param firmwareVersion Version of a device's firmware.
     */
    fun onFirmwareInfo(isUpdateAvailable: Boolean, firmwareVersion: String?)
}
