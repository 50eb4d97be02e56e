/*
 * Holds one recorded vitals session in memory and moves it between three forms: an Android Parcel,
 * a database row through the companion's shared VitalsDatabaseHelper, and a compressed JSON
 * payload for upload. writeToParcel and the private Parcel constructor must keep the same field
 * order. The database-backed calls (persist, delete, updateSyncStatus and the unsynced-session
 * query) do nothing while the companion database is null, and persist and the query also need a
 * stored user email. encodeSession fills an EncodableSession, compressing and text-encoding the
 * waveform arrays, and Gson turns it into the returned JSON string.
 */
package com.calbevo.models

import android.os.Parcel
import android.os.Parcelable
import com.calbevo.curve.formatIsoDate
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.measurement.MeasurementRecordBuilder
import com.calbevo.measurement.VitalsDatabaseHelper
import com.calbevo.network.models.EncodableSession
import com.calbevo.network.models.TemperatureSession
import com.calbevo.util.CompressionUtils
import com.calbevo.util.DateTimeUtils
import com.google.gson.Gson
import java.sql.Timestamp
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SessionRecord : Parcelable {
    var sessionId = 0L
    var duration = 0L

    var ecgSamples: FloatArray? = null
    var respirationSamples: FloatArray? = null

    var pulse: IntArray? = null
    var spo2: IntArray? = null
    var respirationRate: IntArray? = null

    var steps: IntArray? = null
    var startDate: Timestamp? = null
    var temperatureSessions: List<TemperatureSession>? = null
    var activities: List<String>? = null
    var pressure: ShortArray? = null

    var synced = false
    var pending = false

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later read onto the wrong field.
     */
    private constructor(`in`: Parcel) {
        sessionId = `in`.readLong()
        duration = `in`.readLong()
        ecgSamples = `in`.createFloatArray()
        respirationSamples = `in`.createFloatArray()
        pulse = `in`.createIntArray()
        spo2 = `in`.createIntArray()
        respirationRate = `in`.createIntArray()
        steps = `in`.createIntArray()
        // startDate arrives as milliseconds plus a presence byte; a null date was written as 0
        // with flag 0, so this temporary Timestamp(0) is dropped on the next line.
        startDate = Timestamp(`in`.readLong())
        if (`in`.readByte().toInt() == 0) startDate = null
        // A null list written by writeTypedList comes back as a null array, leaving the field
        // null; otherwise the array is copied into a mutable ArrayList.
        temperatureSessions = `in`.createTypedArray(
            TemperatureSession.CREATOR
        )?.let { ArrayList(Arrays.asList(*it)) }
        activities = `in`.createStringArrayList()
        synced = `in`.readByte().toInt() != 0
        pending = `in`.readByte().toInt() != 0

        // pressure is parcelled as an int array
        val intPressure = `in`.createIntArray()
        if (intPressure != null) {
            // Narrowing back to Short restores the original values, since each was widened from a
            // Short in writeToParcel.
            pressure = intPressure.map { it.toShort() }.toShortArray()
        }
    }

    constructor() {}

    /**
     * create MeasurementRecordBuilder Object
     */
    private fun toDbRecord(): MeasurementRecordBuilder {
        val measurement = MeasurementRecordBuilder()
        // Null sample arrays are passed with length 0, so the builder gets an empty range instead
        // of a size read from null.
        measurement.setSignal(ecgSamples, 0, if (ecgSamples == null) 0 else ecgSamples!!.size)
        measurement.setAux(
            respirationSamples,
            0,
            if (respirationSamples == null) 0 else respirationSamples!!.size
        )

        measurement.setCounts(pulse)
        measurement.setHeartRates(respirationRate)
        measurement.setIntervals(spo2)
        measurement.setTimestamp(startDate)
        measurement.setTimeMillis(duration)
        measurement.setTemperatureSessions(temperatureSessions)
        measurement.setTags(activities)
        measurement.setExtras(steps)
        return measurement
    }

    /**
     * update session sync status
     *
     * @param status SessionStatus Object
     */
    fun updateSyncStatus(status: SessionStatus) {
        // Only synced and unknownError change the stored row; any other status is ignored. Every
        // database call here is skipped while the companion's database is unset.
        if (status == SessionStatus.synced) {
            database?.markSynchronized(sessionId)
        } else if (status == SessionStatus.unknownError) {
            database?.markCorrupted(sessionId)
        }
    }

    /** delete session process
     *
     */
    fun delete() {
        database?.deleteById(sessionId)
    }

    /** encode session to String
     *
     * @param encoder Encoder Object
     * @return String
     */
    fun encodeSession(encoder: Encoder): String? {
        val session = EncodableSession()

        // Without a start date no session is encoded, and the method returns null before any
        // compression work.
        val startDate = startDate ?: return null

        session.startDate = Date(startDate.time).formatIsoDate()

        val calendar = Calendar.getInstance()
        // The end date is start plus duration in milliseconds; for example, a start at 10:00:00
        // with duration 90000 gives 10:01:30.
        calendar.time = Date(startDate.time + duration)
        val date = calendar.time

        session.endDate = date.formatIsoDate()

        // pulse is assigned by reference while respirationRate is cloned, so later changes to this
        // record's pulse array also show in the session object.
        session.pulse = pulse
        session.respirationRate = respirationRate?.clone()
        // Each TemperatureSession contributes its single float, in list order.
        session.temperature = temperatureSessions?.map { it.`object` }?.toFloatArray()
        // "STILL" is renamed before lowercasing, and every other label is only lowercased with the
        // device locale, e.g. ["STILL", "WALKING"] becomes ["stationary", "walking"].
        session.activities = activities?.map { if (it == "STILL") "stationary" else it }?.map {
            it.lowercase(
                Locale.getDefault()
            )
        }
        // An empty or null spo2 array leaves session.spo2 null, and Gson then leaves it out of the
        // JSON by default.
        spo2.let {
            if (it?.isNotEmpty() == true) {
                session.spo2 = it
            }
        }

        // Respiration samples are compressed and then text-encoded by the given encoder; if
        // compression returns null the field stays unset.
        respirationSamples?.let {
            CompressionUtils.instance.compress(
                it,
                0,
                it.size
            )?.let {
                session.respiration = encoder.encode(it)
            }
        }
        pressure?.let {
            if (it.isNotEmpty()) {
                session.pressure = it
            }
        }

        steps?.let { session.steps = it }

        ecgSamples?.let { samples ->
            CompressionUtils.instance.compress(
                samples,
                0,
                samples.size
            )?.let {
                session.ecg = encoder.encode(it)
            }
        }

        // ECG is required: a null ecgSamples array or a null compression result makes the whole
        // encode return null, even when every other field is filled.
        if (session.ecg == null) {
            return null
        }

        return Gson().toJson(session)
    }

    /** update record in database
     *
     */
    fun persist() {
        // Saving needs both a stored user email and a set database; without either the call does
        // nothing.
        val user = CalbevoPreferences.instance.email ?: return
        database?.updateMeasurement(user, sessionId, toDbRecord())
    }

    // implements methods of Parcelable
    override fun describeContents(): Int {
        return 0
    }

    /**
     * write the object's state to a Parcel
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // Field order must match the private Parcel constructor; a null dest turns every write
        // into a no-op.
        dest?.writeLong(sessionId)
        dest?.writeLong(duration)
        dest?.writeFloatArray(ecgSamples)
        dest?.writeFloatArray(respirationSamples)
        dest?.writeIntArray(pulse)
        dest?.writeIntArray(spo2)
        dest?.writeIntArray(respirationRate)
        dest?.writeIntArray(steps)
        // A null startDate is written as 0 followed by a 0 presence byte, so the reader can tell
        // it apart from a real epoch-zero timestamp.
        dest?.writeLong(startDate?.time ?: 0L)
        dest?.writeByte((if (startDate != null) 1 else 0).toByte())
        dest?.writeTypedList(temperatureSessions)
        dest?.writeStringList(activities)
        dest?.writeByte((if (synced) 1 else 0).toByte())
        dest?.writeByte((if (pending) 1 else 0).toByte())

        // pressure is widened to an IntArray for writing and narrowed back on reading; a null
        // pressure stays null.
        dest?.writeIntArray(pressure?.map { it.toInt() }?.toIntArray())
    }

    companion object CREATOR : Parcelable.Creator<SessionRecord> {
        /**
         * Shared by every SessionRecord; it must be assigned before the database-backed methods
         * have any effect.
         */
        var database: VitalsDatabaseHelper? = null

        override fun createFromParcel(`in`: Parcel): SessionRecord {
            return SessionRecord(`in`)
        }

        override fun newArray(size: Int): Array<SessionRecord?> {
            return arrayOfNulls(size)
        }

        /**
         * Only unsynchronized, uncorrupted sessions are returned.
         * With no date, this returns the most recent sessions, up to fetchCount. With a date, it
         * returns only sessions within that day's bounds. It returns null when no user email is
         * stored or the database is unset.
         */
        fun getLatestUnsyncedSessionsSince(fetchCount: Int, date: Date?): List<SessionRecord>? {
            val user = CalbevoPreferences.instance.email ?: return null
            var list: List<SessionRecord>? = null

            if (date == null) {
                if (database != null) {
                    list = database!!.loadRecentSessions(user, false, null, null, fetchCount)
                }
            } else {
                // This branch differs from the no-date one only in passing the start and end of
                // the given date's day as bounds instead of null.
                val dayBounds = DateTimeUtils.dayBounds(date)
                if (database != null) {
                    list = database!!.loadRecentSessions(
                        user,
                        false,
                        dayBounds.first,
                        dayBounds.second,
                        fetchCount
                    )
                }
            }
            return list
        }
    }
}
