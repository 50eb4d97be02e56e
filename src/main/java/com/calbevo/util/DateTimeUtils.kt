package com.calbevo.util

import android.util.Pair
import com.calbevo.models.SessionRecord
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

internal object DateTimeUtils {
    @JvmField val instance = this

    /**
     * Both ends are inclusive: 30 and 45 pass, while 29.9 and 45.1 fail.
     */
    fun isWithinRange(testValue: Float): Boolean = !(testValue < 30f || testValue > 45f)

    /**
     * This is the idle time between the end of the first session and the start of the second, in
     * whole seconds. A missing date counts as 0. Integer division truncates, so a gap of 15.9 s is
     * not long, but a start 16 s after the first session ends is.
     */
    fun hasLongGap(first: SessionRecord, second: SessionRecord): Boolean =
        ((second.startDate?.time ?: 0L) - (first.startDate?.time
            ?: 0L) - first.duration) / 1000 > 15


    fun weekRangeLabel(pair: Pair<Date, Long>): String? {
        return formatWeekRange(Timestamp(pair.first.time))
    }

    /**
     * Format date to pattern: dd MMM, yyyy
     * @param date time stamp
     */
    fun formatDate(date: Date): String {
        // No locale is passed, so month names follow the device language, unlike the week range
        // label.
        val sdf = SimpleDateFormat("dd MMM, yyyy")
        return sdf.format(date)
    }

    fun startOfWeekCalendar(date: Date): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // This moves to the locale's first day of the same week and keeps the time of day.
        calendar[Calendar.DAY_OF_WEEK] = calendar.firstDayOfWeek
        return calendar
    }

    /**
     * Parses milliseconds to readadble format
     * @param millis the duration in milliseconds
     * @param verbose if set to 'true' format will contain hours, minutes and seconds, e.g. 1 min 24 sec, if 'false' then only the largest non-zero unit in 'h', 'm', 's' notation, e.g. 2 h.
     */
    fun formatDuration(millis: Long, verbose: Boolean): String {
        // The duration is split into whole hours, minutes and seconds, with leftover milliseconds
        // dropped. For example, 5,000,000 ms becomes 1 h 23 min 20 s.
        val hours = TimeUnit.MILLISECONDS
            .toHours(millis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(
            millis - TimeUnit.HOURS
                .toMillis(hours)
        )
        val seconds = TimeUnit.MILLISECONDS.toSeconds(
            millis - TimeUnit.HOURS
                .toMillis(hours) - TimeUnit.MINUTES
                .toMillis(
                    minutes
                )
        )
        // This gives, e.g., "23 min 20 sec", "1 hour 23 min 20 sec" or "2 hours 0 min 5 sec".
        if (verbose) {
            return if (hours == 0L) String.format(
                Locale.US, "%d min %d sec",
                minutes,
                seconds
            ) else if (hours == 1L) String.format(
                Locale.US, "%d hour %d min %d sec",
                hours,
                minutes,
                seconds
            ) else String.format(
                Locale.US,
                "%d hours %d min %d sec",
                hours,
                minutes,
                seconds
            )
        } else {
            // Only the largest non-zero unit is shown, and 0 ms gives "0 s".
            return if (hours > 0) String.format(
                Locale.US, "%d h",
                hours
            ) else if (minutes > 0) String.format(Locale.US, "%d m", minutes) else String.format(
                Locale.US,
                "%d s",
                seconds
            )
        }
    }

    /**
     * Format week date range to pattern: d - d MMM or d MMM - d MMM (e.g. 1 - 7 Jan or 29 Jan - 4 Feb)
     * Returns null if the week has not ended yet
     */
    private fun formatWeekRange(date: Timestamp): String? {
        val firstCalendar = Calendar.getInstance()
        firstCalendar.time = date
        firstCalendar[Calendar.DAY_OF_WEEK] = firstCalendar.firstDayOfWeek
        val firstDay = firstCalendar[Calendar.DAY_OF_MONTH]
        val firstMonth =
            SimpleDateFormat("MMM", Locale.US).format(firstCalendar.time)
        // This step goes to midnight at the start of the next week. If that moment is still in the
        // future, the week is not over and null is returned.
        firstCalendar.add(Calendar.WEEK_OF_YEAR, 1)
        firstCalendar[Calendar.HOUR_OF_DAY] = 0
        firstCalendar[Calendar.MINUTE] = 0
        firstCalendar[Calendar.SECOND] = 0
        firstCalendar[Calendar.MILLISECOND] = 0
        if (firstCalendar.timeInMillis > System.currentTimeMillis()) return null
        // One day before the next week's start is the last day of this week.
        firstCalendar.add(Calendar.DAY_OF_YEAR, -1)
        val lastDay = firstCalendar[Calendar.DAY_OF_MONTH]
        val lastMonth = SimpleDateFormat("MMM", Locale.US).format(
            firstCalendar.time
        )
        // The month is shown once when the week stays in one month, e.g. "1 - 7 Jan", and
        // otherwise twice, e.g. "29 Jan - 4 Feb".
        return if (lastMonth == firstMonth) "$firstDay - $lastDay $lastMonth" else "$firstDay $firstMonth - $lastDay $lastMonth"
    }

    /**
     * Returns day bounds: start of the day and day end. End of the day is a start of next day (e.g. 00:00)
     * (Start date, End date)
     */
    fun dayBounds(day: Date): Pair<Timestamp, Timestamp> {
        val firstCalendar = Calendar.getInstance()
        firstCalendar.time = day
        firstCalendar[Calendar.HOUR_OF_DAY] = 0
        firstCalendar[Calendar.MINUTE] = 0
        firstCalendar[Calendar.SECOND] = 0
        firstCalendar[Calendar.MILLISECOND] = 0
        val startDate = Timestamp(firstCalendar.time.time)
        // The end is the next midnight and is exclusive. Adding a calendar day, rather than 24
        // hours, keeps midnight across clock changes.
        firstCalendar.add(Calendar.DAY_OF_YEAR, 1)
        val endDate = Timestamp(firstCalendar.time.time)
        return Pair(startDate, endDate)
    }

    /**
     * Returns range of dates: start of week and start of the next week.
     * The week starts on Calendar.getInstance().getFirstDayOfWeek() at 00:00:00.
     *
     * @param day a day within the week
     * @return Week bounds
     */
    fun weekBounds(day: Date): Pair<Timestamp, Timestamp> {
        val firstCalendar = Calendar.getInstance()
        firstCalendar.time = day
        firstCalendar[Calendar.DAY_OF_WEEK] = firstCalendar.firstDayOfWeek
        firstCalendar[Calendar.HOUR_OF_DAY] = 0
        firstCalendar[Calendar.MINUTE] = 0
        firstCalendar[Calendar.SECOND] = 0
        firstCalendar[Calendar.MILLISECOND] = 0
        val startDate = Timestamp(firstCalendar.time.time)
        // The end is the next week's first midnight and is exclusive.
        firstCalendar.add(Calendar.WEEK_OF_YEAR, 1)
        val endDate = Timestamp(firstCalendar.time.time)
        return Pair(startDate, endDate)
    }
}
