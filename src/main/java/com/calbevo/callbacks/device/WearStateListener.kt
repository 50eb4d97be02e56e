package com.calbevo.callbacks.device

import com.calbevo.sdk.communication.WearState

/**
 * Callback for wear-state changes.
 */
interface WearStateListener {
    /**
     * Called when wear state changes.
     *
     * @param wearState Current wear state.
     */
    fun onWearStateChanged(wearState: WearState)
}
