/*
 * Contract for pushing health summary values and MPAndroidChart entries from the statistics
 * presenter to its screen. HealthView names the same interface.
 */
package com.calbevo.activities.statistics.content

import com.calbevo.base.BaseView
import com.calbevo.activities.statistics.StatisticsPresenter
import com.github.mikephil.charting.data.Entry

interface StatisticsView : BaseView<StatisticsPresenter> {
    fun setHeartRate(heartRate: Int)
    fun setDuration(duration: Int)
    fun setDistance(distance: Float)
    fun setCalories(calories: Int)
    fun setActivities(activities: List<Entry>)
    fun showActivity(activity: Entry)

    fun showLoading()
    fun clear()
}

typealias HealthView = StatisticsView
