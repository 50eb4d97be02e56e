package com.calbevo.callbacks.device

import com.calbevo.callbacks.Listener

/**
 * Callback for battery level updates.
 */
interface BatteryListener : Listener {
    /**
     * Called when battery level is received.
     *
     * @param percent Battery percentage.
     */
    fun onBatteryLevel(percent: Int)
}
