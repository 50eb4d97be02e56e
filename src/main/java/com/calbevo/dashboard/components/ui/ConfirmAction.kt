/*
 * Invoking it or calling confirm asks the held PairingViewModel to request Bluetooth permissions.
 */
package com.calbevo.dashboard.components.ui

import com.calbevo.dashboard.PairingViewModel

internal class ConfirmAction(
    private val viewModel: PairingViewModel
) : () -> Unit {
    override fun invoke() {
        confirm()
    }

    fun confirm() {
        viewModel.requestBluetoothPermissions()
    }
}
