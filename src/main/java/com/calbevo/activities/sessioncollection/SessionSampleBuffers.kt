/*
 * Holds levels of 1 and -1; init fills two local 50-element arrays, one with each level.
 */
package com.calbevo.activities.sessioncollection

class SessionSampleBuffers {
    private val highLevel = 1.0f

    private val lowLevel = -1.0f

    init {
        val temperatureBuffer = FloatArray(50) { highLevel }
        val floats = FloatArray(50) { lowLevel }
    }
}
