/*
 * Firmware update phases that PairingViewModel's updateState moves through.
 */
package com.calbevo.dashboard

enum class UpdateState {
    Unknown, NoUpdate, Available, Updating, Updated, Error
}
