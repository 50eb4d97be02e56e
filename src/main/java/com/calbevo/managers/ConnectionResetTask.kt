package com.calbevo.managers

import java.util.TimerTask

/**
 * Runs on the Timer thread, 2 s after the last valid packet.
 */
class ConnectionResetTask : TimerTask() {
    override fun run() {
        ActivityManager.getInstance().isEnabled = false

        ActivityManager.getInstance().reset()
    }
}
