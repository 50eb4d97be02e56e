/*
 * One name per signal kind, including motion, battery, commands and pressure.
 */
package com.calbevo.sdk.communication

import androidx.annotation.Keep

@Keep
enum class Signal {
    ecg,
    respiration,
    temperature,
    motion,
    battery,
    activity,
    orientation,
    steps,
    heartRate,
    healthThermometer,
    soundVolume,
    CMD,
    pressure
}
