package com.calbevo.managers

/**
 * Pulsox Listener
 */
interface PulsoxListener {
    fun onConnected()

    fun onDisconnected()

    /**
     * value1 and value2 are bytes 2 and 5 of a notification packet, read unsigned.
     */
    fun onReading(
        value1: Int,
        value2: Int,
    )
}
