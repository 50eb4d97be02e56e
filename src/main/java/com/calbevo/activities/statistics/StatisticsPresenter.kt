/*
 * Declares the presenter contract for the statistics screen: StatisticsActivity drives it through
 * start, stop and setValue, while StatisticTabsFragment registers its sport and health tabs and
 * calls refresh and clearData.
 */
package com.calbevo.activities.statistics

import com.calbevo.activities.statistics.content.HealthView
import com.calbevo.activities.statistics.content.SportView
import com.calbevo.base.BasePresenter

interface StatisticsPresenter : BasePresenter {
    fun selectTab(tab: String?)

    fun refresh()

    fun load()

    fun getSubtitle(): String?

    fun pause()

    fun clearData()

    fun isRunning(): Boolean

    fun isReady(): Boolean

    fun setValue(value: Float)

    fun setTracking(enabled: Boolean)

    fun resetData()

    fun hasData(): Boolean

    fun addSportTab(view: SportView)

    fun addHealthTab(view: HealthView)
}
