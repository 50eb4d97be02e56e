package com.calbevo.callbacks.device

/**
 * Step-count callback; unlike most callbacks here, not a Listener subtype.
 */
interface StepsListener {
    /**
     * Called when steps are received.
     *
     * @param steps Number of steps detected.
     * @param unixtime Unix time of the measurement.
     */
    fun didReceiveSteps(steps: Long, unixtime: Long)
}
