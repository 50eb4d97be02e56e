package com.calbevo.dashboard.components.ui

import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.managers.CalbevoManager

internal object DisconnectAction : () -> Unit {
    override fun invoke() {
        disconnect()
    }

    fun disconnect() {
        // If no Bluetooth manager instance exists, the disconnect is skipped, but the calbevo below
        // is still reported as disconnected.
        CalbevoBluetoothManager.Companion.getInstance()?.disconnect();
        val calbevo = CalbevoManager.getInstance().calbevo
        if (calbevo != null) {
            CalbevoManager.Companion.getInstance().didDisconnectCalbevo(calbevo);
        }
    }
}
