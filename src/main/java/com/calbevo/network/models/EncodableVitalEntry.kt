/*
 * Holds nullable fields for one vital entry; @Keep stops shrinking tools from removing or renaming
 * them.
 */
package com.calbevo.network.models

import androidx.annotation.Keep

@Keep
class EncodableVitalEntry {
    var startDate: String? = null
    var endDate: String? = null
    var temperatureSessions: List<TemperatureSession>? = null
    var ecg: String? = null
    var activity: List<String>? = null
    var spo2: IntArray? = null
}
