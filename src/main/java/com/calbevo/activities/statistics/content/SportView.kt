/*
 * Contract the statistics presenter uses to push live sport-session values into the sport screen.
 * SportFragment implements it and posts most updates to the UI thread itself.
 */
package com.calbevo.activities.statistics.content

import com.calbevo.base.BaseView
import com.calbevo.activities.statistics.StatisticsPresenter
import com.calbevo.network.responses.ZonesResponse

interface SportView : BaseView<StatisticsPresenter> {
    fun setPassedTime(strPassedTime: String)
    /**
     * A negative remainingMinutes means the activity has already lasted long enough.
     */
    fun showActivityDescription(activityType: String?, remainingMinutes: Long)
    fun onActivityTypeChanged(activityType: String?)
    fun setBpms(bpms: ArrayList<Int>)
    fun setWearTime(wearTime: Long?)
    fun setTotalDistance(distance: Float)
    fun setCaloriesBurnRate(rate: Double)
    fun clearHistogram()
    fun setHrZones(totalTime: Long, hrZones: List<ZonesResponse.Zone>)
}
