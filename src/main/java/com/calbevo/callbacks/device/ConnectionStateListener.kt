package com.calbevo.callbacks.device

import com.calbevo.callbacks.Listener

/**
 * Callback for connection state changes.
 */
interface ConnectionStateListener : Listener {
    /**
     * Called when connection state changes.
     *
     * @param id Identifier.
     * @param connectionState New connection state.
     */
    fun onConnectionStateChanged(id: Int, connectionState: Boolean)
}
