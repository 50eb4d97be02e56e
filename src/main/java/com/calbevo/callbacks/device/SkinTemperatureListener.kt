package com.calbevo.callbacks.device

import com.calbevo.callbacks.Listener

/**
 * Callback for skin-temperature measurements.
 */
interface SkinTemperatureListener : Listener {
    /**
     * Called when skin temperature sent from the device.
     *
     * @param temperature Skin temperature value.
     */
    fun onSkinTemperature(temperature: Float)
}
