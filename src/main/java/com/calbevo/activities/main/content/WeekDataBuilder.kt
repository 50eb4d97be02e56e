/*
 * Shapes duration rows from VitalsDatabaseHelper into the lists the content screens show.
 * loadWeekDurations sorts the weekly rows newest first and sums neighbours that resolve to the
 * same start-of-week day. fillWeekDurations turns one week's per-day rows into exactly seven
 * entries, with zeros where a day has no row.
 */
package com.calbevo.activities.main.content

import android.util.Pair
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.measurement.VitalsDatabaseHelper
import com.calbevo.util.DateTimeUtils
import java.util.Calendar
import java.util.Date

class WeekDataBuilder {

    /**
     * Reverses the arguments so later dates sort first.
     */
    class DescendingDateComparator : Comparator<Pair<Date, Long>> {
        override fun compare(o1: Pair<Date, Long>, o2: Pair<Date, Long>): Int {
            return compareValues(o2.first, o1.first)
        }
    }

    private fun isSameDay(calendar1: Calendar, calendar2: Calendar): Boolean {
        return (calendar1[Calendar.YEAR] == calendar2[Calendar.YEAR]) &&
                (calendar1[Calendar.DAY_OF_YEAR] == calendar2[Calendar.DAY_OF_YEAR])
    }

    /**
     * Compares the DateTimeUtils.startOfWeekCalendar result of each row with that of the row
     * before it. Only consecutive rows are merged, so the input must already be sorted. For
     * example, if rows A(5) and B(7) resolve to the same calendar day, the result holds one entry
     * (A's date, 12). Lists with fewer than two rows come back unchanged.
     */
    private fun mergeSameDayDurations(list: List<Pair<Date, Long>>): List<Pair<Date, Long>> {
        if (list.isEmpty() || list.size < 2) return list

        val result = mutableListOf<Pair<Date, Long>>()

        var lastPair = list[0]
        result.add(lastPair)
        var lastCalendar = DateTimeUtils.startOfWeekCalendar(lastPair.first)

        for (i in 1..list.size - 1) {
            val currentPair = list[i]
            val currentCalendar = DateTimeUtils.startOfWeekCalendar(currentPair.first)

            if (isSameDay(lastCalendar, currentCalendar)) {
                val remappedPair: Pair<Date, Long> = Pair(lastPair.first, lastPair.second + currentPair.second)

                // Replaces the running entry instead of adding another, so several matching rows
                // collapse into one entry.
                result.remove(lastPair)
                result.add(remappedPair)
                lastPair = remappedPair
            } else {
                result.add(currentPair)
                lastPair = currentPair
            }

            lastCalendar = currentCalendar
        }

        return result
    }

    // Builds one entry per day of the week, filling days without data with zero.
    fun fillWeekDurations(currentDisplayedVitalsForWeek: List<Pair<Date, Long>>): List<Pair<Date, Long>> {
        // Expects rows sorted ascending, at most one per day, all inside one week; index advances
        // only when a row matches the current day. With Monday as the locale's first day, rows Tue
        // 40 and Thu 15 give Mon 0, Tue 40, Wed 0, Thu 15, Fri 0, Sat 0, Sun 0.
        val result = mutableListOf<Pair<Date, Long>>()
        if (currentDisplayedVitalsForWeek.isEmpty()) {
            return currentDisplayedVitalsForWeek
        }

        val cal = Calendar.getInstance()
        currentDisplayedVitalsForWeek.getOrNull(0)?.first?.let { cal.time = it }
        // Moves to the locale's first day of the first row's week. The time of day stays, so the
        // padded zero entries carry that same time.
        cal.set(Calendar.DAY_OF_WEEK, cal.firstDayOfWeek)

        var index = 0
        for (day in 0..6) {
            val currentPair = if (index < currentDisplayedVitalsForWeek.size) {
                currentDisplayedVitalsForWeek[index]
            } else {
                null
            }

            val currentPairCalendar = Calendar.getInstance().also { calendar ->
                currentPair?.first?.let { calendar.time = it }
            }

            if (currentPair != null && isSameDay(cal, currentPairCalendar)) {
                result.add(currentPair)
                index += 1
            } else {
                result.add(Pair(cal.time, 0L))
            }

            cal.add(Calendar.DAY_OF_YEAR, 1)
        }

        return result
    }

    /**
     * With no stored email it returns an empty list without querying.
     */
    fun loadWeekDurations(db: VitalsDatabaseHelper): List<Pair<Date, Long>> {
        val email = CalbevoPreferences.getInstance().email
                ?: return mutableListOf()

        val weekDurations = db.getDurationPerWeek(email, null, null)
        return mergeSameDayDurations(weekDurations.sortedWith(DescendingDateComparator()))
    }

}
