/*
 * Collects the fields of one measurement record as strings or compressed bytes through chained
 * setters, each of which returns this builder. Number arrays and sessions become Gson JSON, tags
 * become JSONArray text, signal and aux floats become CompressionUtils bytes, and the timestamp
 * becomes its Timestamp text. Fields can only be read from outside. Every setter ignores a null
 * argument, so a field keeps its earlier value, or stays null (0 for timeMillis) if it was never
 * set.
 */
package com.calbevo.measurement

import com.calbevo.network.models.TemperatureSession
import com.calbevo.util.CompressionUtils
import com.google.gson.Gson
import java.sql.Timestamp
import org.json.JSONArray

class MeasurementRecordBuilder {
    var tags : String? = null
        private set
    var counts : String? = null
        private set
    var timeMillis = 0L
        private set
    var signalBytes : ByteArray? = null
        private set
    var shortValues : String? = null
        private set
    var auxBytes : ByteArray? = null
        private set
    var heartRates : String? = null
        private set
    var temperatureSessions : String? = null
        private set
    var intervals : String? = null
        private set
    var timestamp : String? = null
        private set
    var extras : String? = null
        private set

    /**
     * A tags list becomes its JSONArray text, keeping order and duplicates; an empty list gives
     * [].
     */
    fun setTags(tags: List<String?>?) : MeasurementRecordBuilder {
        if (tags != null) {
            val arr = JSONArray()
            for (tag in tags) {
                arr.put(tag)
            }
            this.tags = arr.toString()
        }

        return this
    }

    /**
     * Gson writes an IntArray as a JSON array, so intArrayOf(1, 2) is stored as [1,2].
     */
    fun setCounts(counts: IntArray?): MeasurementRecordBuilder {
        if (counts != null) {
            this.counts = Gson().toJson(counts)
        }

        return this
    }

    fun setTimeMillis(timeMillis: Long?): MeasurementRecordBuilder {
        if (timeMillis != null) {
            this.timeMillis = timeMillis
        }

        return this
    }

    /**
     * count and clockWise are passed unchanged to CompressionUtils.compress and have no effect
     * when signal is null.
     */
    fun setSignal(signal: FloatArray?, count: Int, clockWise: Int): MeasurementRecordBuilder {
        if (signal != null) {
            this.signalBytes = CompressionUtils.compress(signal, count, clockWise)
        }

        return this
    }

    fun setShortValues(values: ShortArray?): MeasurementRecordBuilder {
        if (values != null) {
            shortValues = Gson().toJson(values)
        }

        return this
    }

    fun setAux(aux: FloatArray?, count: Int, clockWise: Int): MeasurementRecordBuilder {
        if (aux != null) {
            this.auxBytes = CompressionUtils.compress(aux, count, clockWise)
        }

        return this
    }

    fun setHeartRates(heartRates: IntArray?): MeasurementRecordBuilder {
        if (heartRates != null) {
            this.heartRates = Gson().toJson(heartRates)
        }

        return this
    }

    fun setIntervals(intervals: IntArray?): MeasurementRecordBuilder {
        if (intervals != null) {
            this.intervals = Gson().toJson(intervals)
        }

        return this
    }

    /**
     * Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff text, not ISO 8601 with a T.
     */
    fun setTimestamp(timestamp: Timestamp?): MeasurementRecordBuilder {
        if (timestamp != null) {
            this.timestamp = timestamp.toString()
        }

        return this
    }

    /**
     * The activities array is stored in extras as Gson JSON.
     */
    fun setExtras(activities: IntArray?): MeasurementRecordBuilder {
        if (activities != null) {
            this.extras = Gson().toJson(activities)
        }

        return this
    }

    fun setTemperatureSessions(sessions: List<TemperatureSession>?): MeasurementRecordBuilder {
        if (sessions != null) {
            this.temperatureSessions = Gson().toJson(sessions)
        }

        return this
    }
}
