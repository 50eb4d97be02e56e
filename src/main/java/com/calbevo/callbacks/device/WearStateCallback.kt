package com.calbevo.callbacks.device

import com.calbevo.callbacks.Listener
import com.calbevo.sdk.communication.WearState

/**
 * Callback for wear-state updates.
 */
interface WearStateCallback : Listener {
    /**
     * Called when wear state is updated.
     *
     * @param wearState Current wear state.
     */
    fun onWearStateUpdate(wearState: WearState)
}
