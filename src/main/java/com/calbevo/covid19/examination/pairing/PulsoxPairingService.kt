/*
 * Runs scanning from the popup flag. A GlobalScope coroutine collects showPairingPopup, starts a
 * PulsoxManager scan when the flag is true and stops it when the flag is false. Scan callbacks
 * move connectionState forward, and a successful connection hides the popup, which stops the scan.
 */
package com.calbevo.covid19.examination.pairing

import com.calbevo.managers.PulsoxManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class PulsoxPairingService() {
    val connectionState = MutableStateFlow(ConnectionState.NotConnected)

    private class PairingStateCollect(private val viewModel: PulsoxPairingService) :
        FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            if (value) viewModel.startPairing() else viewModel.resetPairing()
        }

    }

    val showPairingPopup = MutableStateFlow(false)
    val popupVisible get() = showPairingPopup

    /**
     * Returns the flag's flow and leaves its value unchanged.
     */
    fun pairingRequested() = showPairingPopup

    init {
        // Starts pairing when the popup is shown and stops scanning when it is hidden
        GlobalScope.launch {
            // A StateFlow delivers its current false value as soon as collection starts, so
            // stopScan runs once at startup, and equal values set in a row are not delivered
            // again.
            showPairingPopup.collect(PairingStateCollect(this@PulsoxPairingService))
        }
    }

    private fun resetPairing() {
        PulsoxManager.stopScan()
    }

    /**
     * Only stops the scan; connectionState and the popup flag keep their current values.
     */
    fun cancelPairing() {
        resetPairing()
    }

    fun startPairing() {
        PulsoxManager.startScan(
            true,
            callback = object : PulsoxManager.PulsoxCallback {
                override fun onScanStarted() {
                    connectionState.value = ConnectionState.Scanning
                }

                override fun onDeviceDetected() {
                    connectionState.value = ConnectionState.Connecting
                }

                override fun onConnected() {
                    connectionState.value = ConnectionState.Connected
                    showPairingPopup.value = false
                }
            }
        )
    }

}

typealias PairingService = PulsoxPairingService

typealias BlePairingViewModel = PulsoxPairingService
