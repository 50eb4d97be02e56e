package com.calbevo.managers

import java.util.Timer
import java.util.TimerTask

/**
 * Scheduler listening periodically on a given time intervals.
 */
class PeriodicScheduler : Scheduler {
    /**
     * Inner class used to schedule specific task on the timer.
     */
    private inner class TickTask : TimerTask() {
        override fun run() {
            completion?.invoke()
        }
    }

    private var timer: Timer? = null
    private var task: TickTask? = null
    private var completion: (() -> Unit)? = null

    override fun schedule(
        time: Int,
        completion: () -> Unit,
    ) {
        this.completion = completion
        timer = Timer()
        task = TickTask()
        // Runs at once, then every time seconds on the Timer's own thread; time 5 gives a 5000 ms
        // period. time must be positive, or scheduleAtFixedRate throws.
        timer?.scheduleAtFixedRate(task, 0, (time * 1000).toLong())
    }
}
