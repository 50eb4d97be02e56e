/*
 * Contract the content fragments use to load week data, select one week and react to chart taps.
 */
package com.calbevo.activities.main.content

import android.util.Pair
import com.calbevo.base.BasePresenter
import java.util.Date

interface ContentPresenter : BasePresenter {
    fun loadForFragment(fragmentClass: Class<*>)

    fun selectDuration(durationOfWeek: Pair<Date, Long>)

    fun onChartClick(position: Int)
}
