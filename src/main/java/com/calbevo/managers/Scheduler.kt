package com.calbevo.managers

/**
 * The interval is whole seconds, so periods shorter than one second cannot be expressed.
 */
interface Scheduler {
    /**
     * Schedules completion block to be executed every given number of seconds.
     *
     * @param time Number of seconds.
     * @param completion Completion block associated with the scheduler.
     */
    fun schedule(
        time: Int,
        completion: () -> Unit,
    )
}
