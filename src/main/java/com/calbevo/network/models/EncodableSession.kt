/*
 * Holds the fields that SessionRecord.encodeSession fills before Gson serializes them; @Keep stops
 * shrinking tools from removing or renaming fields Gson reads by name.
 */
package com.calbevo.network.models

import androidx.annotation.Keep

@Keep
class EncodableSession {
    var startDate: String? = null
    var endDate: String? = null
    var steps: IntArray? = null
    var pulse: IntArray? = null
    var respirationRate: IntArray? = null
    var spo2: IntArray? = null
    var activities: List<String>? = null
    var temperature: FloatArray? = null
    var ecg: String? = null
    var respiration: String? = null
    var pressure: ShortArray? = null
}
