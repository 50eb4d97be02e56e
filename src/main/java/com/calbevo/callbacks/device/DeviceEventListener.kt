package com.calbevo.callbacks.device

import com.calbevo.callbacks.Listener

/**
 * Callback for device connection lifecycle events.
 */
interface DeviceEventListener : Listener {
    /**
     * Called when the device is connected.
     */
    fun onConnected()

    /**
     * Called when the device is disconnected.
     */
    fun onDisconnected()
}
