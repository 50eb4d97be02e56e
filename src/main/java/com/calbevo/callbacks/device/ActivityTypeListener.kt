package com.calbevo.callbacks.device

import com.calbevo.callbacks.Listener
import com.calbevo.sdk.communication.ActivityType

/**
 * Callback for detected activity type changes.
 */
interface ActivityTypeListener : Listener {
    /**
     * Called when activity type changes.
     *
     * @param activityType Detected activity type.
     */
    fun onActivityTypeChanged(activityType: ActivityType)
}
