/*
 * View contract for the screen that lists per-week duration totals.
 */
package com.calbevo.activities.main.content

import android.util.Pair
import com.calbevo.base.BaseView
import java.util.Date

interface OverallView : BaseView<ContentPresenter> {
    fun showDurations(durationsOfWeeks: List<Pair<Date, Long>>)
}
