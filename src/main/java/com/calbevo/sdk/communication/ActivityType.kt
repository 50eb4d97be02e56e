/*
 * Kinds of motion activity passed to the activity callbacks.
 */
package com.calbevo.sdk.communication

import androidx.annotation.Keep

@Keep
enum class ActivityType {
    AUTOMOTIVE,
    WALKING,
    RUNNING,
    CYCLING,
    STILL
}
