package com.calbevo.callbacks.device

import com.calbevo.callbacks.Listener

/**
 * Callback for raw sampled signal batches.
 */
interface SamplesListener : Listener {
    /**
     * Called when a batch of samples is received.
     *
     * @param data Received samples.
     * @param resolution Sample resolution.
     */
    fun onSamplesReceived(data: IntArray, resolution: Int)
}
