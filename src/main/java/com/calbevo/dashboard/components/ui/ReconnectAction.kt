package com.calbevo.dashboard.components.ui

import com.calbevo.managers.CalbevoManager
import com.calbevo.managers.FirmwareUpdateManager

internal object ReconnectAction : () -> Unit {
    override fun invoke() {
        reconnect()
    }

    fun reconnect() {
        val calbevo = CalbevoManager.getInstance().calbevo
        // Nothing happens if no calbevo is held; otherwise the held calbevo is passed to
        // performFirmwareUpdate.
        if (calbevo != null) {
            FirmwareUpdateManager.performFirmwareUpdate(calbevo)
        }
    }
}
