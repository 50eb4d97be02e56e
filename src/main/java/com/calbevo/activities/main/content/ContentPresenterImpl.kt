/*
 * Loads duration totals from VitalsDatabaseHelper and feeds two views: the overall list of weeks
 * and a seven-day chart for one selected week. loadForFragment reads the weeks off the main thread
 * and, if nothing is selected yet, selects the first week. It then either lists the weeks or
 * redraws the chart. The chart path sorts the selected week's per-day rows ascending and pads them
 * to seven days with WeekDataBuilder. It keeps that padded list so a tap position maps back to a
 * date, and sets the main presenter's deviceName to the selected week's range label.
 */
package com.calbevo.activities.main.content

import android.util.Pair
import com.calbevo.activities.main.MainPresenterImpl
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.measurement.VitalsDatabaseHelper
import com.calbevo.util.DateTimeUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.ArrayList
import java.util.Date

class ContentPresenterImpl(
        private val mMainPresenter: MainPresenterImpl,
        private val mOverallView: OverallView,
        private val mWeekView: WeekView,
        private val db: VitalsDatabaseHelper
) : ContentPresenter {

    /**
     * Week totals from WeekDataBuilder.loadWeekDurations, newest first, so index 0 is the default
     * selection.
     */
    private var weekDurations: List<Pair<Date, Long>>? = null

    /**
     * Week currently shown in the chart; its date picks the week bounds for the per-day query.
     */
    private var currentDisplayedVitals: Pair<Date, Long>? = null
    /**
     * Seven padded day entries last sent to the chart; chart position N is entry N, which
     * onChartClick relies on.
     */
    private var currentDisplayedVitalsForWeek: List<Pair<Date, Long>>? = null

    /**
     * Oldest first, because fillWeekDurations walks the week from its first day and needs rows in
     * that order.
     */
    class AscendingDateComparator : Comparator<Pair<Date, Long>> {
        override fun compare(o1: Pair<Date, Long>, o2: Pair<Date, Long>): Int {
            return compareValues(o1.first, o2.first)
        }
    }

    /**
     * Both views keep a reference back to this presenter, so their calls reach it without further
     * wiring.
     */
    init {
        mOverallView.setPresenter(this)
        mWeekView.setPresenter(this)
    }

    private fun extractDurationValues(list: List<Pair<Date, Long>>): ArrayList<Long> {
        return list.mapTo(arrayListOf()) { it.second }
    }

    /**
     * Runs the per-day database query on the calling thread. Missing email or missing selection
     * both end in the empty state before any query.
     */
    private fun updateWeekChart() {
        val vitalsForDate = currentDisplayedVitals
        val email = CalbevoPreferences.getInstance().email

        if (email == null) {
            mWeekView.showEmptyState()
            return
        }

        if (vitalsForDate == null) {
            mWeekView.showEmptyState()
            return
        }

        val weekBounds = DateTimeUtils.weekBounds(vitalsForDate.first)
        val startDayOfWeek = weekBounds.first
        val finishDayOfWeek = weekBounds.second

        val durations = db.getDurationPerDay(email, startDayOfWeek, finishDayOfWeek)
        val sorted = durations.sortedWith(AscendingDateComparator())
        val filledDurations = WeekDataBuilder().fillWeekDurations(sorted)
        // Only the durations go to the chart, in the same order as filledDurations.
        val values = extractDurationValues(filledDurations)
        mWeekView.showValues(values)

        mMainPresenter.deviceName = DateTimeUtils.weekRangeLabel(vitalsForDate)
        currentDisplayedVitalsForWeek = filledDurations

        // fillWeekDurations returns an empty list only for empty input, so this covers a week with
        // no rows at all.
        if (filledDurations.isEmpty()) {
            mWeekView.showEmptyState()
        }
    }

    /**
     * Reads week totals in Anko's doAsync block and touches views only inside uiThread. Any class
     * other than OverallFragment takes the chart path.
     */
    override fun loadForFragment(fragmentClass: Class<*>) {
        doAsync {
            weekDurations = WeekDataBuilder().loadWeekDurations(db)

            uiThread {
                // An existing selection is kept across reloads; only the first load, or one after
                // no data, falls back to the newest week.
                if (currentDisplayedVitals == null && weekDurations?.isNotEmpty() == true) {
                    currentDisplayedVitals = weekDurations?.getOrNull(0)
                    currentDisplayedVitals?.let { mMainPresenter.deviceName = DateTimeUtils.weekRangeLabel(it) }
                }

                weekDurations?.let { weeks ->
                    when (fragmentClass.name) {
                        OverallFragment::class.java.name -> {
                            mOverallView.showDurations(weeks)
                        }
                        else -> updateWeekChart()
                    }
                }
            }
        }
    }

    /**
     * Uses updateDeviceName only after updateWeekChart, because updateWeekChart is what writes the
     * new week's label into deviceName.
     */
    override fun selectDuration(durationOfWeek: Pair<Date, Long>) {
        mMainPresenter.onConnectingState()
        currentDisplayedVitals = durationOfWeek

        updateWeekChart()
        mMainPresenter.updateDeviceName(mMainPresenter.deviceName)
    }

    override fun onChartClick(position: Int) {
        val selectedVitals = currentDisplayedVitalsForWeek?.getOrNull(position)
        // Out-of-range positions and padded zero days open nothing; only days with a recorded
        // duration lead to details.
        if (selectedVitals != null && selectedVitals.second != 0L) {
            mWeekView.openDayDetails(selectedVitals.first)
        }
    }

    override fun stop() {

    }
}
