/*
 * Enumerates three device states: not connected, worn off and worn on.
 */
package com.calbevo.covid19.examination

enum class DeviceWearState {
    NotConnected,
    WearOff,
    WearOn
}
