/*
 * Invoking it or calling retry asks the held PairingViewModel to refresh its Bluetooth state.
 */
package com.calbevo.dashboard.components.ui

import com.calbevo.dashboard.PairingViewModel

internal class RetryAction(private val viewModel: PairingViewModel) : () -> Unit {
    override fun invoke() {
        retry()
    }

    fun retry() {
        viewModel.refreshBluetoothState()
    }
}
