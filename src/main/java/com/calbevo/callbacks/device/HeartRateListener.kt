package com.calbevo.callbacks.device

import com.calbevo.callbacks.Listener

/**
 * Callback for heart-rate estimates.
 */
interface HeartRateListener : Listener {
    /**
     * Called when heart-rate estimate sent from the device.
     *
     * @param heartRate Heart rate value.
     */
    fun onHeartRate(heartRate: Float)
}
