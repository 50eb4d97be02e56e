package com.calbevo.callbacks.device

import com.calbevo.callbacks.Listener

/**
 * Callback for temperature measurements.
 */
interface TemperatureListener : Listener {
    /**
     * Called when temperature value is received.
     *
     * @param temperature Temperature value.
     */
    fun onTemperature(temperature: Float)
}
