package com.calbevo.callbacks.device

/**
 * Callback for single sampled signal values.
 */
interface SampleListener {
    /**
     * Called when a new sample is received.
     *
     * @param timestamp Sample timestamp.
     * @param resolution Sample resolution.
     */
    fun onSample(timestamp: Long, resolution: Short)
}
