/*
 * Gson model for one stored event. Its raw start and end strings are parsed on every access into
 * Dates shifted by the local offset, and the durations are derived from those Dates. getStrDate
 * formats the start as a relative day label or a day and short month, plus a 12- or 24-hour time,
 * all uppercased. getStrType maps the type string through ExaminationType to a label and reports
 * unknown types to Crashlytics.
 */
package com.calbevo.models

import android.content.Context
import androidx.annotation.Keep
import com.calbevo.R
import com.calbevo.application.CalbevoApplication
import com.calbevo.covid19.main.DateFormats
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@Keep
class EventItem {
    @SerializedName("_id")
    val id: String? = null

    @SerializedName("startDate")
    val strRawStartDate: String? = null

    @SerializedName("endDate")
    val strRawEndDate: String? = null


    @SerializedName("description")
    var description: String? = null


    @SerializedName("type")
    val type: String? = null

    val startDate: Date
        get() {
            // A missing or unparseable date gives the epoch. The local offset is added, e.g. UTC+2
            // adds 7,200,000 ms. That offset is the one in force on the event's date.
            val date = DateFormats.get().parse(strRawStartDate ?: return Date(0))
                ?: Date(0)
            // Shift the parsed time by the local UTC offset in force on the event's date
            date.time =
                date.time + TimeZone.getDefault().getOffset(date.time)
            return date
        }

    /**
     * Same parsing and offset shift as startDate, so both ends move by the same amount unless a
     * DST change falls between them.
     */
    val endDate: Date
        get() {
            val date = DateFormats.get().parse(strRawEndDate ?: return Date(0))
                ?: Date(0)
            date.time =
                date.time + TimeZone.getDefault().getOffset(date.time)
            return date
        }

    /**
     * Start 10:00 and end 10:45 give 2700. A missing date becomes the epoch, which gives a large
     * value.
     */
    val durationInSeconds: Long
        get() = (endDate.time - startDate.time) / 1000

    /**
     * Whole minutes, truncated: 119 s gives 1.
     */
    val duration: Long
        get() = durationInSeconds / 60

    fun getStrDate(context: Context): String {
        val calendar = Calendar.getInstance()
        calendar.time = startDate
        val day1 = calendar.get(Calendar.DAY_OF_YEAR)
        val day2 = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // A difference of 0 gives today and 1 gives yesterday; anything else gives day and short
        // month name, e.g. 14 Mar.
        var outputDate: CharSequence = when (day2 - day1) {
            0 -> context.getText(R.string.today)
            1 -> context.getText(R.string.yesterday)
            else -> "${calendar.get(Calendar.DAY_OF_MONTH)} ${
                calendar.getDisplayName(
                    Calendar.MONTH,
                    Calendar.SHORT,
                    Locale.getDefault()
                )
            }."
        }
        // Throws ClassCastException unless the application context is CalbevoApplication.
        val application = (context.applicationContext as CalbevoApplication)
        val outputTime = if (application.isUse24HourClock) {
            "${calendar.get(Calendar.HOUR_OF_DAY)}:${
                calendar.get(
                    Calendar.MINUTE
                ).toString().padStart(2, '0')
            }"
        } else {
            "${calendar.get(Calendar.HOUR).let { if (it == 0) 12 else it }}:${
                calendar.get(
                    Calendar.MINUTE
                ).toString().padStart(2, '0')
            } ${if (calendar.get(Calendar.AM_PM) == 0) "AM" else "PM"}"
        }
        // For example TODAY, 14:05 or 14 MAR., 9:05 AM.
        return "$outputDate, $outputTime".uppercase()
    }

    fun getStrType() : String {
        val type = ExaminationType.fromValue(this.type)
        // A null or unmatched type is sent to Crashlytics and falls back to the generic label.
        if (type == null) {
            FirebaseCrashlytics.getInstance().recordException(Exception("Unknown examination type ${this.type}"))
            return "Badanie".uppercase()
        } else {
            return when (type) {
                ExaminationType.Short -> "Badanie kr\u00f3tkie".uppercase()
                ExaminationType.Night -> "Badanie nocne".uppercase()
            }
        }
    }
}
