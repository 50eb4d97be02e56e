/*
 * Stores per-user vital-sign sessions in an SQLite VITALS table, next to a BPMS table of single
 * integer values and a LOCATIONS table of position samples. Writes go through toContentValues,
 * which maps a MeasurementRecordBuilder onto the VITALS columns. Reads turn rows back into
 * SessionRecord objects by decoding sample blobs with CompressionUtils and parsing JSON text
 * columns with Gson or JSONArray. Upload state lives in the SYNCHRONIZED and CORRUPTED flags:
 * markSynchronized and markCorrupted set them, and the unsynced queries, the size estimate and the
 * per-day status list filter on them. queryVitals builds the projection, time filter and day or
 * week grouping that loadSessions and the duration totals share.
 */
package com.calbevo.measurement

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteFullException
import android.database.sqlite.SQLiteOpenHelper
import android.location.Location
import android.util.Log
import android.util.Pair
import com.calbevo.activities.syncstatus.SyncStatusListAdapter
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.models.SessionRecord
import com.calbevo.network.models.TemperatureSession
import com.calbevo.util.CompressionUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.sql.Timestamp
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Opens the named database at schema version 8. Raising that number makes SQLiteOpenHelper call
 * onUpgrade with the stored version on the next open.
 */
class VitalsDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, "calbevo_example", null, 8) {

    /**
     * Callback for computeUnsyncedSize. progressInBytes is the running byte total, or -1 after a
     * failure, and isFinished is true on the last call of a run.
     */
    interface ProgressListener {
        fun onProgress(progressInBytes: Long, isFinished: Boolean)
    }

    /**
     * Fresh installs get the full version-8 schema here, because CREATE_VITALS_TABLE_SQL already
     * holds every column that onUpgrade adds, so onUpgrade never runs for them.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_VITALS_TABLE_SQL)
        createBpmTable(db)
        createLocationsTable(db)
    }

    /**
     * The when adds columns only for stored versions 1 and 2; stored versions from 3 up skip it.
     * The if chain below then applies each step whose threshold lies above oldVersion. An upgrade
     * from 2 therefore adds RESPIRATION and RESPIRATION_RATE, creates BPMS, adds ACTIVITIES,
     * creates LOCATIONS, and adds PRESSURE and STEPS. A new step has to go in as a further
     * oldVersion check, because ALTER TABLE ADD COLUMN fails when the column already exists.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        when (oldVersion) {
            1 -> {
                db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN USERNAME TEXT DEFAULT null")
                db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN BPM TEXT DEFAULT null")
                db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN SPO2 TEXT DEFAULT null")
                db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN SYNCHRONIZED INTEGER DEFAULT 0")
                db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN CORRUPTED INTEGER DEFAULT 0")
                db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN RESPIRATION BLOB DEFAULT null")
                db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN RESPIRATION_RATE TEXT DEFAULT null")
            }
            2 -> {
                db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN RESPIRATION BLOB DEFAULT null")
                db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN RESPIRATION_RATE TEXT DEFAULT null")
            }
        }
        // This is keyed on newVersion, so it runs on every upgrade to 4 or later. CREATE TABLE IF
        // NOT EXISTS leaves an existing BPMS table as it is.
        if (newVersion >= 4) {
            createBpmTable(db)
        }
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN ACTIVITIES TEXT DEFAULT NULL;")
        }
        if (oldVersion < 6) {
            createLocationsTable(db)
        }
        if (oldVersion < 7) {
            db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN PRESSURE TEXT DEFAULT NULL;")
        }
        if (oldVersion < 8) {
            db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN STEPS TEXT DEFAULT NULL;")
        }
    }

    /**
     * IF NOT EXISTS lets insertBpm and bpmValues call this before every access, and it brings the
     * table back if it is missing.
     */
    private fun createBpmTable(database: SQLiteDatabase) {
        val query = "CREATE TABLE IF NOT EXISTS $BPM_TABLE ($ID_COLUMN INTEGER PRIMARY KEY AUTOINCREMENT, $VALUE_COLUMN INTEGER DEFAULT 0)"
        database.execSQL(query)
    }

    /**
     * All five data columns are TEXT, so SQLite's column affinity stores the doubles, float and
     * long bound by insertLocation as text. getLocations reads them back with getDouble, getFloat
     * and getLong. Its SQL divides TIMESTAMP by 1000, which turns the text back into a number.
     */
    private fun createLocationsTable(database: SQLiteDatabase) {
        val query =
            "CREATE TABLE IF NOT EXISTS $LOCATIONS_TABLE " +
                    "($ID_COLUMN INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "USERNAME TEXT NOT NULL, " +
                    "$LATITUDE_COLUMN TEXT NOT NULL, " +
                    "$LONGITUDE_COLUMN TEXT NOT NULL, " +
                    "$SPEED_COLUMN TEXT NOT NULL, " +
                    "$TIMESTAMP_COLUMN TEXT NOT NULL)"
        database.execSQL(query)
    }

    /**
     * This is the only place that fixes which column each builder field lands in. The readers pick
     * values by these column names, so renaming a key here changes what loadSession, loadSessions
     * and loadRecentSessions parse. ID, SYNCHRONIZED and CORRUPTED are never put, so an insert
     * gets a new ID with both flags at their default 0, and an update leaves all three as they
     * were.
     */
    private fun toContentValues(
        username: String,
        b: MeasurementRecordBuilder,
    ): ContentValues {
        val values = ContentValues()
        values.put("USERNAME", username)
        values.put("MEASUREMENTS", b.signalBytes)
        values.put("RESPIRATION", b.auxBytes)
        values.put("RESPIRATION_RATE", b.heartRates)
        values.put("TEMPERATURE", b.temperatureSessions)
        values.put("ACTIVITIES", b.tags)
        values.put("START_TIME", b.timestamp)
        values.put("DURATION", b.timeMillis)
        values.put("BPM", b.counts)
        values.put("SPO2", b.intervals)
        values.put("PRESSURE", b.shortValues)
        values.put("STEPS", b.extras)
        return values
    }

    /**
     * Deletes the VITALS row with this ID; the Long is concatenated into the clause as a number.
     * If no row matches, the table is left unchanged.
     */
    fun deleteById(id: Long) {
        writableDatabase.delete(
            TABLE_NAME, ID_COLUMN + "=" + id, null
        )
    }

    /**
     * Fills the given session in place from the row whose ID equals session.sessionId. ID is the
     * primary key, so at most one row matches, and when none does the session keeps its previous
     * values. TEMPERATURE is only in the projection when withTemperature is set, so it may only be
     * read under that flag.
     */
    fun loadSession(session: SessionRecord, withTemperature: Boolean, channels: Int) {
        val database = writableDatabase
        val temperatureColumns = arrayOf(
            ID_COLUMN, "MEASUREMENTS", "RESPIRATION_RATE", "TEMPERATURE", "BPM",
            "ACTIVITIES", "SPO2", "SYNCHRONIZED", "CORRUPTED"
        )
        val noTemperatureColumns = arrayOf(
            ID_COLUMN, "MEASUREMENTS", "RESPIRATION_RATE", "BPM",
            "ACTIVITIES", "SPO2", "SYNCHRONIZED", "CORRUPTED"
        )
        val sortBy = "START_TIME ASC"
        val cursor = database.query(
            TABLE_NAME,
            if (withTemperature) temperatureColumns else noTemperatureColumns,
            "$ID_COLUMN = ?",
            arrayOf(session.sessionId.toString()),
            null,
            null,
            sortBy,
        )
        if (cursor.moveToNext()) {
            val ecgBlob = cursor.getBlob(cursor.getColumnIndexOrThrow("MEASUREMENTS"))
            var temperature: ArrayList<TemperatureSession>? = null
            // Without withTemperature, TEMPERATURE is not projected and getColumnIndexOrThrow
            // would throw, so temperatureSessions is written back as null instead.
            if (withTemperature) {
                temperature = Gson()
                    .fromJson(
                        cursor.getString(cursor.getColumnIndexOrThrow("TEMPERATURE")),
                        TemperatureSessionsTypeForSession().type
                    )
            }
            // Gson returns null for a null JSON string, so a row with no BPM text gives
            // session.pulse = null rather than an empty array.
            val bpm =
                Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow("BPM")), IntArray::class.java)
            val respirationRate =
                Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow("RESPIRATION_RATE")), IntArray::class.java)
            val spo2 =
                Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow("SPO2")), IntArray::class.java)
            var ecg: FloatArray? = CompressionUtils.instance.decode(ecgBlob)
            if (channels > 1) {
                // keep only every channels-th sample
                val filteredList =
                    ecg?.let {
                        // The output length is size / channels rounded down, and element i takes
                        // input index i * channels. With 10 samples and channels = 3, the result
                        // has 3 elements from indices 0, 3 and 6, and trailing sample 9 is
                        // dropped. The largest index read is (size / channels - 1) * channels,
                        // which stays inside the input.
                        FloatArray(it.size / channels).apply {
                            var inc = 0
                            indices.forEach { i ->
                                this[i] = it[inc]
                                inc += channels
                            }
                        }
                    }
                ecg = filteredList
            }
            // Any nonzero value counts as true. markSynchronized and markCorrupted store Boolean
            // true, which ContentValues binds as 1.
            val synchronized =
                if (cursor.getInt(cursor.getColumnIndexOrThrow("SYNCHRONIZED")) == 0) false else true
            val corrupted =
                if (cursor.getInt(cursor.getColumnIndexOrThrow("CORRUPTED")) == 0) false else true
            session.pulse = bpm
            session.spo2 = spo2
            session.respirationRate = respirationRate
            session.ecgSamples = ecg
            session.temperatureSessions = temperature
            session.activities = readActivities(cursor)
            session.synced = synchronized
            // The CORRUPTED flag reaches callers as session.pending.
            session.pending = corrupted
        }
        cursor.close()
    }

    /**
     * Needs ACTIVITIES in the cursor's projection, holding JSON array text. Each element is read
     * with getString and added in array order.
     */
    private fun readActivities(cursor: Cursor): ArrayList<String> {
        val activities = ArrayList<String>()
        val jsonArray = JSONArray(cursor.getString(cursor.getColumnIndexOrThrow("ACTIVITIES")))
        for (i in 0 until jsonArray.length()) {
            activities.add(jsonArray.getString(i))
        }
        return activities
    }

    /**
     * Builds and runs the VITALS query behind loadSessions, getDurationPerDay and
     * getDurationPerWeek, and returns the open cursor. ID, USERNAME and both flags are always
     * selected. Each boolean either adds one optional column or switches DURATION or START_TIME to
     * an aggregate. Callers pass these flags by position, so reordering the parameters silently
     * changes what they request.
     */
    private fun queryVitals(
        username: String,
        sqlSignal: Boolean = false,
        sqlTemperature: Boolean = false,
        sqlSpo2: Boolean = false,
        sqlBpm: Boolean = false,
        sqlActivities: Boolean = false,
        sqlRespiration: Boolean = false,
        sqlPressure: Boolean = false,
        startTime: Timestamp? = null,
        stopTime: Timestamp? = null,
        sqlSumDuration: Boolean = false,
        sqlMinDate: Boolean = false,
        sqlDayWise: Boolean = false,
        sqlWeekWise: Boolean = false,
        sqlSteps: Boolean = false,
        sortBy: String? = null,
    ): Cursor {
        val database = writableDatabase
        val columns = ArrayList<String>()
        columns.add(ID_COLUMN)
        columns.add("USERNAME")
        columns.add("SYNCHRONIZED")
        columns.add("CORRUPTED")
        // SUM over DURATION totals each GROUP BY group. When neither day nor week grouping is set,
        // it collapses all matching rows into one row.
        if (sqlSumDuration) {
            columns.add("$SQL_SUM(DURATION) $SQL_AS SUM_DURATION")
        } else {
            columns.add("DURATION")
        }
        // A grouped query leaves out the raw START_TIME; the group label column added further down
        // takes its place.
        if (sqlMinDate) {
            columns.add("$SQL_MIN(START_TIME) $SQL_AS MIN_STARTTIME")
        } else if (!sqlDayWise && !sqlWeekWise) {
            columns.add("START_TIME")
        }
        if (sqlSignal) {
            columns.add("MEASUREMENTS")
        }
        if (sqlTemperature) {
            columns.add("TEMPERATURE")
        }
        if (sqlSpo2) {
            columns.add("SPO2")
        }
        if (sqlBpm) {
            columns.add("BPM")
        }
        if (sqlActivities) {
            columns.add("ACTIVITIES")
        }
        if (sqlRespiration) {
            columns.add("RESPIRATION_RATE")
        }
        if (sqlPressure) {
            columns.add("PRESSURE")
        }
        if (sqlSteps) {
            columns.add("STEPS")
        }
        var where = "USERNAME" + " = ?"
        var whereArgs: Array<String?>? = arrayOf(username)
        // Time filtering needs both bounds; if either is null, all of the user's rows match. The
        // bounds are exclusive and bound as Timestamp.toString text. They compare against
        // START_TIME text in the same JDBC form that loadSessions parses with Timestamp.valueOf.
        if (startTime != null && stopTime != null) {
            where += " AND " +
                    "START_TIME" +
                    " > ? AND " +
                    "START_TIME" +
                    " < ? "
            whereArgs = arrayOf(
                username,
                startTime.toString(),
                stopTime.toString()
            )
        }
        var groupBy: String? = null
        // DATE(START_TIME) gives a yyyy-MM-dd day string. It serves both as the GROUP BY key and
        // as the DAY_GROUPED column that getDurationPerDay parses.
        if (sqlDayWise) {
            groupBy = "$SQL_DATE(START_TIME)"
            columns.add("$groupBy $SQL_AS DAY_GROUPED")
        }
        // The group key is the %W week number followed by the four-digit year. Weeks start on
        // Monday, and the days before the year's first Monday form week 00, so no group crosses a
        // year boundary. WEEK_GROUPED is a yyyy-MM-dd date that SQLite takes from one row of the
        // group. If both day and week flags are set, this GROUP BY replaces the day one, but both
        // label columns stay selected.
        if (sqlWeekWise) {
            groupBy = "$SQL_STRFTIME('%W%Y', START_TIME)"
            columns.add(
                "$SQL_STRFTIME('%Y-%m-%d', " + "START_TIME" + ") " +
                        " $SQL_AS WEEK_GROUPED"
            )
        }
        // The cursor is returned open, and the callers read and close it. A null sortBy leaves row
        // order to SQLite.
        val result: Cursor = database.query(
            TABLE_NAME,
            columns.toTypedArray(),
            where,
            whereArgs,
            groupBy,
            null,
            sortBy
        )
        return result
    }

    /**
     * The TypeToken subclass keeps the ArrayList<TemperatureSession> element type at runtime, so
     * Gson builds TemperatureSession objects instead of generic maps.
     */
    class TemperatureSessionsTypeForSession :
        TypeToken<java.util.ArrayList<TemperatureSession>>()

    /**
     * Returns one entry per day that has unsynchronized rows for the user, in day order. A day is
     * marked Error when any of its unsynchronized rows is corrupted, and Unsynchronized otherwise.
     * Grouping by day and CORRUPTED gives one row per distinct flag value per day. Ordering by
     * DAY_GROUPED keeps a day's rows adjacent, which the merge below depends on.
     */
    fun getSyncStatusByDay(username: String): List<Pair<Date, SyncStatusListAdapter.SyncStatus>> {
        val result = ArrayList<Pair<Date, SyncStatusListAdapter.SyncStatus>>()

        val database = writableDatabase
        val columns = arrayOf(
            "$SQL_DATE(START_TIME) $SQL_AS DAY_GROUPED", "CORRUPTED"
        )
        val where = "USERNAME = ? " + " AND " + "SYNCHRONIZED = ?"
        val whereArgs = arrayOf(username, "0")
        val groupBy = "$SQL_DATE(START_TIME), " + "CORRUPTED"
        val cursor =
            database.query(TABLE_NAME, columns, where, whereArgs, groupBy, null, "DAY_GROUPED")
        /**
         * glued is the last entry appended to result. Comparing its date with the current row's
         * date decides whether the row starts a new day or merges into the previous one.
         */
        var glued = Pair(Date(0), SyncStatusListAdapter.SyncStatus.Unsynchronized)
        while (cursor.moveToNext()) {
            val dayString = cursor.getString(cursor.getColumnIndexOrThrow("DAY_GROUPED"))
            val date: Date
            try {
                // SimpleDateFormat parses the day at midnight in the default time zone, so two
                // rows of one day give equal Dates. A parse failure stops the scan and returns the
                // days collected so far.
                date = SimpleDateFormat("yyyy-MM-dd").parse(dayString)
            } catch (e: ParseException) {
                Log.d(VitalsDatabaseHelper::class.java.simpleName, "Not able to parse date $dayString")
                return result
            }

            // rows of the same day with and without corruption are merged into one error entry
            val hasToBeMerged = glued.first == date
            val status = if (0 == cursor.getInt(cursor.getColumnIndexOrThrow("CORRUPTED"))) {
                SyncStatusListAdapter.SyncStatus.Unsynchronized
            } else SyncStatusListAdapter.SyncStatus.Error

            // Example: a day with both clean and corrupted unsynced rows yields the rows (day, 0)
            // and (day, 1). The first appends (day, Unsynchronized), and the second overwrites
            // that last entry with (day, Error). Either order ends in Error, because a merge
            // always writes Error.
            if (hasToBeMerged) {
                glued = Pair(date, SyncStatusListAdapter.SyncStatus.Error)
                result[result.size - 1] = glued
            } else {
                glued = Pair(date, status)
                result.add(glued)
            }
        }
        cursor.close()
        return result
    }

    /**
     * Returns sessions whose START_TIME lies strictly between the bounds, oldest first. ID, start,
     * duration and both flags are always set. Every other field is filled only when its load flag
     * is true and is null otherwise. Raw sample blobs are decoded into floats only under
     * loadRawData.
     */
    fun loadSessions(
        username: String,
        startDate: Timestamp,
        endDate: Timestamp,
        loadRawData: Boolean = false,
        loadTemperature: Boolean = false,
        loadSpo2: Boolean = false,
        loadBpm: Boolean = false,
        loadActivities: Boolean = false,
        loadRespirationRate: Boolean = false,
        loadPressure: Boolean = false,
        loadSteps: Boolean = false,
    ): List<SessionRecord> {
        // The positional arguments follow queryVitals' parameter order: signal, temperature, SpO2,
        // BPM, activities, respiration rate and pressure columns, then the two bounds, then the
        // sum, minimum, day and week switches (all false), and finally steps.
        val cursor = queryVitals(
            username,
            loadRawData,
            loadTemperature,
            loadSpo2,
            loadBpm,
            loadActivities,
            loadRespirationRate,
            loadPressure,
            startDate,
            endDate,
            false,
            false,
            false,
            false,
            loadSteps,
            sortBy = "START_TIME ASC"
        )
        val result = ArrayList<SessionRecord>()
        while (cursor.moveToNext()) {
            // Timestamp.valueOf accepts only the yyyy-[m]m-[d]d hh:mm:ss[.f...] form. It throws
            // IllegalArgumentException for anything else, including a NULL START_TIME.
            val start = Timestamp.valueOf(
                cursor.getString(
                    cursor.getColumnIndexOrThrow("START_TIME")
                )
            )
            val id = cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN))
            var ecgSamples: ByteArray? = null
            if (loadRawData) ecgSamples =
                cursor.getBlob(cursor.getColumnIndexOrThrow("MEASUREMENTS"))
            var temperatureSessions: ArrayList<TemperatureSession>? = null
            if (loadTemperature) temperatureSessions = Gson()
                .fromJson(
                    cursor.getString(
                        cursor.getColumnIndexOrThrow("TEMPERATURE")
                    ),
                    TemperatureSessionsTypeForRange().type
                )
            var hearthRates: IntArray? = null
            if (loadBpm) hearthRates = Gson()
                .fromJson(cursor.getString(cursor.getColumnIndexOrThrow("BPM")), IntArray::class.java)
            var respirationRates: IntArray? = null
            if (loadRespirationRate) respirationRates =
                Gson().fromJson(
                    cursor.getString(cursor.getColumnIndexOrThrow("RESPIRATION_RATE")),
                    IntArray::class.java
                )
            var spo2: IntArray? = null
            if (loadSpo2) spo2 =
                Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow("SPO2")), IntArray::class.java)
            var pressure: ShortArray? = null
            if (loadPressure) pressure =
                Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow("PRESSURE")), ShortArray::class.java)
            var steps: IntArray? = null
            if (loadSteps) steps =
                Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow("STEPS")), IntArray::class.java)
            val synced = cursor.getInt(cursor.getColumnIndexOrThrow("SYNCHRONIZED")) != 0
            val corrupted = cursor.getInt(cursor.getColumnIndexOrThrow("CORRUPTED")) != 0
            val duration = cursor.getLong(cursor.getColumnIndexOrThrow("DURATION"))
            val sessionRecord = SessionRecord()

            // A NULL MEASUREMENTS blob skips decode and leaves ecgSamples at the SessionRecord
            // default.
            if (loadRawData && ecgSamples != null) {
                sessionRecord.ecgSamples = CompressionUtils.instance.decode(ecgSamples)
            }

            sessionRecord.sessionId = id
            sessionRecord.pulse = hearthRates
            sessionRecord.respirationRate = respirationRates
            sessionRecord.spo2 = spo2
            sessionRecord.startDate = start
            sessionRecord.duration = duration
            sessionRecord.temperatureSessions = temperatureSessions
            // readActivities is called only under loadActivities, because ACTIVITIES is not
            // projected otherwise.
            sessionRecord.activities = if (loadActivities) readActivities(cursor) else null
            sessionRecord.pressure = pressure
            sessionRecord.steps = steps
            sessionRecord.synced = synced
            sessionRecord.pending = corrupted
            result.add(sessionRecord)
        }
        cursor.close()
        return result
    }

    /**
     * CREATE TABLE IF NOT EXISTS runs first so the INSERT finds BPMS even where it is missing. The
     * Int value is written straight into the SQL text.
     */
    fun insertBpm(value: Int) {
        createBpmTable(writableDatabase)
        writableDatabase.execSQL("INSERT INTO $BPM_TABLE ($VALUE_COLUMN) VALUES($value);")
    }

    /**
     * Reads every stored value in whatever order SQLite returns, since no ORDER BY is given. An
     * empty table gives an empty list, because moveToFirst fails.
     */
    val bpmValues: ArrayList<Int>
        get() {
            createBpmTable(writableDatabase)
            val result = ArrayList<Int>()
            val db = readableDatabase
            val query = "SELECT $VALUE_COLUMN FROM $BPM_TABLE"
            val cursor = db.rawQuery(query, null)
            if (cursor.moveToFirst()) {
                do {
                    result.add(cursor.getInt(0))
                } while (cursor.moveToNext())
            }
            cursor.close()
            return result
        }

    /**
     * True when at least one row of the user has SYNCHRONIZED equal to 0. The bound "0" string
     * matches both the TEXT and the INTEGER form of the column, because SQLite applies the
     * column's affinity to it.
     */
    fun hasUnsynced(username: String): Boolean {
        val database = writableDatabase
        val columns = arrayOf("SYNCHRONIZED")
        val where = "USERNAME = ? " + " AND " + "SYNCHRONIZED = ?"
        val whereArgs = arrayOf(username, "0")
        val cursor = database.query(TABLE_NAME, columns, where, whereArgs, null, null, null)
        val result = 0 < cursor.count
        cursor.close()
        return result
    }

    /**
     * Returns the current user's stored locations whose TIMESTAMP falls in the range, inclusive at
     * both ends, or an empty list when no email is set. All three values are cut to whole seconds
     * before comparing. With startTime 1500 and endTime 2999, a location stamped 1200 ms is
     * returned, because 1200, 1500 and 2999 divide to seconds 1, 1 and 2. No ORDER BY is given.
     */
    fun getLocations(startTime: Long, endTime: Long): List<Location> {
        val locations = mutableListOf<Location>()
        val username = CalbevoPreferences.getInstance().email ?: return emptyList()

        val db = readableDatabase
        val query = "SELECT $LATITUDE_COLUMN, $LONGITUDE_COLUMN, $SPEED_COLUMN, $TIMESTAMP_COLUMN " +
                "FROM $LOCATIONS_TABLE WHERE USERNAME = ? " +
                "AND datetime($TIMESTAMP_COLUMN/1000, 'unixepoch') " +
                "BETWEEN datetime(?/1000, 'unixepoch') AND datetime(?/1000, 'unixepoch')"

        val cursor = db.rawQuery(query, arrayOf(username, startTime.toString(), endTime.toString()))
        if (cursor.moveToFirst()) {
            do {
                // Each Location carries only latitude, longitude, speed and time. The columns are
                // read by position in SELECT order.
                val location = Location("")
                location.latitude = cursor.getDouble(0)
                location.longitude = cursor.getDouble(1)
                location.speed = cursor.getFloat(2)
                location.time = cursor.getLong(3)
                locations.add(location)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return locations
    }

    /**
     * Removes all stored values by dropping BPMS and creating it again empty.
     */
    fun resetBpmTable() {
        val database = writableDatabase
        database.execSQL("DROP TABLE IF EXISTS $BPM_TABLE")
        database.execSQL(
            "CREATE TABLE $BPM_TABLE ($ID_COLUMN INTEGER PRIMARY KEY AUTOINCREMENT, $VALUE_COLUMN INTEGER DEFAULT 0)"
        )
    }

    /**
     * Sums an estimated byte size over the user's unsynchronized rows. Each row adds its
     * MEASUREMENTS and RESPIRATION blob lengths, the UTF-8 lengths of the TEMPERATURE, BPM, SPO2,
     * RESPIRATION_RATE, PRESSURE and STEPS texts, and a fixed 28 bytes. Results arrive only
     * through the listener; nothing is returned.
     */
    fun computeUnsyncedSize(username: String, listener: ProgressListener) {
        val database = writableDatabase

        val columns = arrayListOf(
            ID_COLUMN, "MEASUREMENTS", "RESPIRATION_RATE", "RESPIRATION", "TEMPERATURE",
            "START_TIME", "DURATION", "BPM", "SPO2", "PRESSURE", "STEPS",
            "SYNCHRONIZED", "CORRUPTED"
        )
        val cursor =
            database.query(
                TABLE_NAME, columns.toTypedArray(),
                "SYNCHRONIZED = ? AND USERNAME = ?", arrayOf("0", username), null,
                null, null
            )

        try {
            var i = 0
            var totalSize = 0L
            // Progress goes out on rows 0, 5, 10 and so on, plus a finished call on the last row.
            // With 7 rows, the listener gets unfinished totals after rows 0 and 5 and the finished
            // total after row 6. When the last row's index is a multiple of 5, it gets an
            // unfinished call and then a finished call with the same total.
            while (cursor.moveToNext()) {
                var currentSize = 0L
                // getBlob returns null for a NULL MEASUREMENTS, and the size access then throws
                // into the catch below, so one such row makes the whole run report -1.
                currentSize += cursor.getBlob(cursor.getColumnIndexOrThrow("MEASUREMENTS")).size.toLong()
                currentSize += 7 * 4
                // RESPIRATION is a nullable column, and any failure here falls through to the
                // catch below. A NULL blob counts as 0.
                currentSize += cursor.getBlob(cursor.getColumnIndexOrThrow("RESPIRATION"))?.size?.toLong() ?: 0L
                val temp = cursor.getString(cursor.getColumnIndexOrThrow("TEMPERATURE"))
                val bpm = cursor.getString(cursor.getColumnIndexOrThrow("BPM"))
                val spo2 = cursor.getString(cursor.getColumnIndexOrThrow("SPO2"))
                val respRate = cursor.getString(cursor.getColumnIndexOrThrow("RESPIRATION_RATE"))
                val pressure = cursor.getString(cursor.getColumnIndexOrThrow("PRESSURE"))
                val steps = cursor.getString(cursor.getColumnIndexOrThrow("STEPS"))

                try {
                    currentSize += temp?.toByteArray(Charset.forName("UTF-8"))?.size ?: 0
                    currentSize += bpm?.toByteArray(Charset.forName("UTF-8"))?.size ?: 0
                    currentSize += spo2?.toByteArray(Charset.forName("UTF-8"))?.size ?: 0
                    currentSize += respRate?.toByteArray(Charset.forName("UTF-8"))?.size ?: 0
                    currentSize += pressure?.toByteArray(Charset.forName("UTF-8"))?.size ?: 0
                    currentSize += steps?.toByteArray(Charset.forName("UTF-8"))?.size ?: 0
                } catch (_: UnsupportedEncodingException) {
                }
                totalSize += currentSize
                if (i % 5 == 0) {
                    listener.onProgress(totalSize, false)
                }
                if (cursor.isLast) {
                    listener.onProgress(totalSize, true)
                }
                i++
            }
            // The try/catch evaluates to the total, or to -1 after an error. That value is used
            // only by the apply block below.
            totalSize
        } catch (e: Exception) {
            Log.e(
                VitalsDatabaseHelper::class.java.simpleName,
                "Error when loading size of all unsynced: ${e.message}",
                e
            )
            FirebaseCrashlytics.getInstance().recordException(e)
            listener.onProgress(-1, true)
            -1L
        }.apply {
            // Zero can only come from a user with no unsynchronized rows, because every row adds
            // at least 28 bytes. In that case the loop never ran, so this sends the single
            // finished call. After an error the value is -1, and the catch has already reported
            // it.
            if (this == 0L) {
                listener.onProgress(0, true)
            }
        }

        cursor.close()
    }

    /**
     * Returns either the synchronized sessions or the unsynchronized, uncorrupted ones, depending
     * on isSynced, with every data column decoded. The range filter applies only when both dates
     * are set, and it is inclusive. Newest-first order and the row limit apply only when startDate
     * is null; with a startDate, every matching row comes back in SQLite's order. A non-positive
     * limit returns an empty list before any query runs.
     */
    fun loadRecentSessions(
        username: String,
        isSynced: Boolean,
        startDate: Timestamp?,
        endDate: Timestamp?,
        limit: Int,
    ): List<SessionRecord> {
        if (0 >= limit) return emptyList()

        var sqlWhere = "USERNAME = ? " + " AND " + "SYNCHRONIZED = ? "
        val sqlArgs: Array<String?>
        if (isSynced) {
            if (startDate != null && endDate != null) {
                sqlWhere += " AND START_TIME >= ? AND START_TIME <= ? "
                sqlArgs = arrayOf(
                    username,
                    "1",
                    startDate.toString(),
                    endDate.toString()
                )
            } else {
                sqlArgs = arrayOf(username, "1")
            }
        } else {
            if (startDate != null && endDate != null) {
                sqlWhere += " AND CORRUPTED = ?  AND START_TIME >= ? AND START_TIME <= ? "
                // The argument order matches the placeholders: username, SYNCHRONIZED = "0",
                // CORRUPTED = "0", then the two bounds.
                sqlArgs = arrayOf(username, "0", "0", startDate.toString(), endDate.toString())
            } else {
                sqlWhere += " AND CORRUPTED = ? "
                sqlArgs = arrayOf(username, "0", "0")
            }
        }
        val db = writableDatabase
        val columns = arrayOf(
            ID_COLUMN, "MEASUREMENTS", "TEMPERATURE", "RESPIRATION", "RESPIRATION_RATE",
            "START_TIME", "DURATION", "BPM", "ACTIVITIES", "SPO2",
            "PRESSURE", "STEPS", "SYNCHRONIZED", "CORRUPTED"
        )
        val cursor =
            db.query(
                TABLE_NAME,
                columns,
                sqlWhere,
                sqlArgs,
                null,
                null,
                if (startDate == null) "START_TIME DESC" else null,
                if (startDate == null) limit.toString() else null
            )
        val result = ArrayList<SessionRecord>()
        while (cursor.moveToNext()) {
            val id = cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN))
            val ecgSamples =
                cursor.getBlob(cursor.getColumnIndexOrThrow("MEASUREMENTS"))
            var ecg: FloatArray? = null
            if (ecgSamples != null) {
                ecg = CompressionUtils.instance.decode(ecgSamples)
            }
            var respirationSamples =
                cursor.getBlob(cursor.getColumnIndexOrThrow("RESPIRATION"))
            // Respiration blobs of two bytes or fewer count as no samples and give an empty array
            // without calling decode. A NULL blob also gives an empty array here, but the check
            // further down then skips the assignment.
            val breath: FloatArray?
            breath = if (respirationSamples == null || respirationSamples.size <= 2) FloatArray(0)
            else CompressionUtils.instance.decode(respirationSamples)
            val temperatureSessionsType = TemperatureSessionsTypeForDay().type
            // Every text column is parsed for every row, and Gson turns a NULL column into a null
            // field.
            val temperatureSessions: List<TemperatureSession>? = Gson()
                .fromJson(
                    cursor.getString(cursor.getColumnIndexOrThrow("TEMPERATURE")),
                    temperatureSessionsType
                )
            val respirationRate =
                Gson().fromJson(
                    cursor.getString(cursor.getColumnIndexOrThrow("RESPIRATION_RATE")),
                    IntArray::class.java
                )
            val pulse =
                Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow("BPM")), IntArray::class.java)
            val spo2 =
                Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow("SPO2")), IntArray::class.java)
            val pressure =
                Gson().fromJson(
                    cursor.getString(cursor.getColumnIndexOrThrow("PRESSURE")),
                    ShortArray::class.java
                )
            val steps =
                Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow("STEPS")), IntArray::class.java)
            // Timestamp.valueOf throws on a NULL or differently formatted START_TIME, which aborts
            // the whole call.
            val startDateTimestamp =
                Timestamp.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("START_TIME")))
            val duration = cursor.getLong(cursor.getColumnIndexOrThrow("DURATION"))
            val synced = 0 != cursor.getInt(cursor.getColumnIndexOrThrow("SYNCHRONIZED"))
            val corrupted = 0 != cursor.getInt(cursor.getColumnIndexOrThrow("CORRUPTED"))
            val sessionRecord = SessionRecord()
            sessionRecord.sessionId = id
            sessionRecord.pulse = pulse
            sessionRecord.spo2 = spo2
            sessionRecord.ecgSamples = ecg
            // Only a non-null blob overwrites respirationSamples, so a NULL column leaves the
            // SessionRecord default in place.
            if (respirationSamples != null) {
                sessionRecord.respirationSamples = breath
            }
            sessionRecord.temperatureSessions = temperatureSessions
            // ACTIVITIES is parsed for every row, so each row's column must hold JSON array text.
            sessionRecord.activities = readActivities(cursor)
            sessionRecord.respirationRate = respirationRate
            sessionRecord.pressure = pressure
            sessionRecord.steps = steps
            sessionRecord.startDate = startDateTimestamp
            sessionRecord.duration = duration
            sessionRecord.synced = synced
            sessionRecord.pending = corrupted
            result.add(sessionRecord)
        }
        cursor.close()
        return result
    }

    /**
     * Sums DURATION per calendar day for the user's rows strictly inside the range, as (local
     * midnight of the day, total) pairs. No ORDER BY is passed, so the pairs come in whatever
     * order SQLite yields for the grouped query. A day string that fails to parse ends the scan
     * early with the pairs read so far.
     */
    fun getDurationPerDay(username: String, startTime: Timestamp, endTime: Timestamp):
        List<Pair<Date, Long>> {
        // Of the positional flags, only sqlSumDuration and sqlDayWise are on. All column flags,
        // sqlMinDate, sqlWeekWise and sqlSteps stay false.
        val cursor =
            queryVitals(
                username,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                startTime,
                endTime,
                true,
                false,
                true,
                false,
                false,
                null
            )
        val result = ArrayList<Pair<Date, Long>>()
        while (cursor.moveToNext()) {
            val duration = cursor.getLong(cursor.getColumnIndex("SUM_DURATION"))
            val dayString =
                cursor.getString(cursor.getColumnIndexOrThrow("DAY_GROUPED"))
            val date: Date
            date = try {
                SimpleDateFormat("yyyy-MM-dd").parse(dayString)
            } catch (e: ParseException) {
                Log.d(VitalsDatabaseHelper::class.java.simpleName, "Not able to parse date $dayString")
                return result
            }
            result.add(Pair(date, duration))
        }
        cursor.close()
        return result
    }

    /**
     * Works like the day version but groups by Monday-based week of year, and each pair's date is
     * parsed from WEEK_GROUPED. If either bound is null, no time filter is applied at all.
     */
    fun getDurationPerWeek(username: String, startTime: Timestamp?, endTime: Timestamp?):
        List<Pair<Date, Long>> {
        // Of the positional flags, only sqlSumDuration and sqlWeekWise are on.
        val cursor =
            queryVitals(
                username,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                startTime,
                endTime,
                true,
                false,
                false,
                true,
                false,
                null
            )
        val result = ArrayList<Pair<Date, Long>>()
        while (cursor.moveToNext()) {
            val duration = cursor.getLong(cursor.getColumnIndex("SUM_DURATION"))
            val weekBeginString =
                cursor.getString(
                    cursor.getColumnIndexOrThrow("WEEK_GROUPED")
                )
            val date: Date
            date = try {
                // WEEK_GROUPED is the date of some row inside the week, so the parsed Date falls
                // within that week but is not necessarily its Monday.
                SimpleDateFormat("yyyy-MM-dd").parse(weekBeginString)
            } catch (e: ParseException) {
                Log.d(
                    VitalsDatabaseHelper::class.java.simpleName,
                    "Not able to parse date $weekBeginString"
                )
                return result
            }
            result.add(Pair(date, duration))
        }
        cursor.close()
        return result
    }

    /**
     * Deletes only the user's synchronized rows with START_TIME inside the inclusive range, and
     * leaves unsynchronized data in place.
     */
    fun deleteSyncedSessionsInRange(username: String, startDate: Timestamp, endDate: Timestamp) {
        deleteSessions(username, startDate, endDate, true)
    }

    /**
     * Captures the same ArrayList<TemperatureSession> type as TemperatureSessionsTypeForSession;
     * loadSessions uses it.
     */
    class TemperatureSessionsTypeForRange :
        TypeToken<java.util.ArrayList<TemperatureSession>>()

    /**
     * Captures the same ArrayList<TemperatureSession> type; loadRecentSessions uses it.
     */
    class TemperatureSessionsTypeForDay :
        TypeToken<java.util.ArrayList<TemperatureSession>>()

    /**
     * Rows are tied to the email in CalbevoPreferences, the same key getLocations filters on. With
     * no email set, nothing is written.
     */
    fun insertLocation(location: Location) {
        val username = CalbevoPreferences.getInstance().email ?: return

        writableDatabase.execSQL(
            "INSERT INTO $LOCATIONS_TABLE " +
                    "(USERNAME, $LATITUDE_COLUMN, $LONGITUDE_COLUMN, $SPEED_COLUMN, $TIMESTAMP_COLUMN) " +
                    "VALUES (?, ?, ?, ?, ?);",
            arrayOf<Any>(username, location.latitude, location.longitude, location.speed, location.time)
        )
    }

    /**
     * Returns the new row ID, or null when the insert throws. A full database and any other
     * failure both give null and differ only in the log tag. The new row starts with SYNCHRONIZED
     * and CORRUPTED at 0.
     */
    fun insertMeasurement(
        username: String, measurementForDb: MeasurementRecordBuilder,
    ): Long? {
        val db = writableDatabase
        val values = toContentValues(username, measurementForDb)
        return try {
            db.insertOrThrow(TABLE_NAME, null, values)
        } catch (sqliteFullException: SQLiteFullException) {
            Log.d("SQLiteFullException", "wrong: " + sqliteFullException.localizedMessage)
            null
        } catch (e: Exception) {
            Log.d("Error in DB", "wrong: " + e.localizedMessage)
            null
        }
    }

    /**
     * Sets CORRUPTED to 1 for the row, and callers see it as SessionRecord.pending. Nothing in
     * this class resets it.
     */
    fun markCorrupted(id: Long) {
        val database = writableDatabase
        val values = ContentValues()
        values.put("CORRUPTED", true)
        database.update(TABLE_NAME, values, ID_COLUMN + "=" + id, null)
    }

    /**
     * Sets SYNCHRONIZED to 1. The row then drops out of hasUnsynced, computeUnsyncedSize,
     * getSyncStatusByDay and the unsynced branch of loadRecentSessions, and
     * deleteSyncedSessionsInRange can remove it.
     */
    fun markSynchronized(id: Long) {
        val database = writableDatabase
        val values = ContentValues()
        values.put("SYNCHRONIZED", true)
        database.update(TABLE_NAME, values, ID_COLUMN + "=" + id, null)
    }

    /**
     * Overwrites every data column and USERNAME from the builder, and keeps ID and both flags. If
     * a builder field is null, its column is set to NULL.
     */
    fun updateMeasurement(
        username: String, id: Long,
        measurementForDb: MeasurementRecordBuilder
    ) {
        val database = writableDatabase
        val values = toContentValues(username, measurementForDb)
        database.update(TABLE_NAME, values, ID_COLUMN + "=" + id, null)
    }

    /**
     * The START_TIME bounds are inclusive here, unlike the exclusive ones in queryVitals.
     * onlySyncs adds SYNCHRONIZED = "1", so unsynchronized rows survive.
     */
    fun deleteSessions(username: String, start: Timestamp, end: Timestamp, onlySyncs: Boolean = false) {
        val database = writableDatabase
        val where: String
        val whereArgs: Array<String?>

        if (onlySyncs) {
            where = "USERNAME" + " = ?" + " AND " + "START_TIME" + " >= ? AND " + "START_TIME" + " <= ? AND " + "SYNCHRONIZED" + " = ?"
            whereArgs = arrayOf(username, start.toString(), end.toString(), "1")
        } else {
            where =
                "USERNAME" + " = ?" + " AND " + "START_TIME" + " >= ? AND " + "START_TIME" + " <= ? "
            whereArgs = arrayOf(username, start.toString(), end.toString())
        }
        database.delete(TABLE_NAME, where, whereArgs)
    }

    /**
     * Deletes all of the user's rows in the inclusive range, whatever their sync state.
     */
    fun deleteSessionsInRange(username: String, start: Timestamp, end: Timestamp) {
        deleteSessions(username, start, end)
    }

    /**
     * The SQL_* constants are SQL keywords and function names spliced into the query strings built
     * in queryVitals and getSyncStatusByDay.
     */
    companion object {
        private const val TABLE_NAME = "VITALS"
        private const val SQL_SUM = "SUM"
        private const val SQL_MIN = "MIN"
        private const val SQL_AS = "AS"
        private const val SQL_DATE = "DATE"
        private const val SQL_STRFTIME = "STRFTIME"
        private const val BPM_TABLE = "BPMS"
        private const val VALUE_COLUMN = "VALUE"
        private const val LOCATIONS_TABLE = "LOCATIONS"
        private const val LATITUDE_COLUMN = "LATITUDE"
        private const val LONGITUDE_COLUMN = "LONGITUDE"
        private const val SPEED_COLUMN = "SPEED"
        private const val TIMESTAMP_COLUMN = "TIMESTAMP"
        private const val ID_COLUMN = "ID"

        /**
         * The full current VITALS schema, used only by onCreate. Here SYNCHRONIZED and CORRUPTED
         * are TEXT, while onUpgrade adds them as INTEGER on old databases. The queries bind "0"
         * and "1" as strings, which compare correctly under either affinity.
         */
        private val CREATE_VITALS_TABLE_SQL: String =
            "CREATE TABLE" + ' ' + TABLE_NAME + '(' +
                    ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " +
                    "MEASUREMENTS" + " BLOB " + ", " +
                    "RESPIRATION" + " BLOB " + ", " +
                    "RESPIRATION_RATE" + " TEXT " + ", " +
                    "TEMPERATURE" + " TEXT " + ", " +
                    "ACTIVITIES" + " TEXT " + ", " +
                    "START_TIME" + " TIMESTAMP " + ", " +
                    "DURATION" + " INTEGER " + ", " +
                    "USERNAME" + " TEXT NOT NULL" + ", " +
                    "BPM" + " TEXT " + ", " +
                    "SPO2" + " TEXT " + ", " +
                    "PRESSURE" + " TEXT " + ", " +
                    "STEPS" + " TEXT " + ", " +
                    "SYNCHRONIZED" + " TEXT NOT NULL DEFAULT 0" + ", " +
                    "CORRUPTED" + " TEXT NOT NULL DEFAULT 0" +
                    ");"
    }
}
