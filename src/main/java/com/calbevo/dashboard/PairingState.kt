/*
 * Phases of the pairing screen that PairingViewModel publishes through its state flow.
 */
package com.calbevo.dashboard

enum class PairingState {
    Unknown, PermissionsRequired, BluetoothDisabled, BluetoothEnabled, Scanning, Connecting, CheckingUpdate, Paired
}
