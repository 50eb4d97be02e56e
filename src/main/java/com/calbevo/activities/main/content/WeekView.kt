package com.calbevo.activities.main.content

import com.calbevo.base.BaseView
import java.util.ArrayList
import java.util.Date

interface WeekView: BaseView<ContentPresenter> {
    /**
     * Seven daily durations, starting from the first day of the week.
     */
    fun showValues(values: ArrayList<Long>)
    fun showEmptyState()
    fun openDayDetails(measurementDay: Date)
}
