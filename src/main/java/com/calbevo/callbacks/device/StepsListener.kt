package com.calbevo.callbacks.device

/**
 * Step-count callback; unlike most callbacks here, not a Listener subtype.
 */
interface StepsListener {
    /**
     * Called when steps are received.
     *
     * @param unixtime Unix time of the measurement.
     * @param steps Number of steps detected.
     */
    fun didReceiveSteps(unixtime: Long, steps: Long)
}
