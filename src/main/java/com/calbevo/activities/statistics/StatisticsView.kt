/*
 * Declares what the statistics presenter may ask of its view: banner prompts, tracking control
 * passed to the host, and data flags.
 */
package com.calbevo.activities.statistics

import com.calbevo.base.BaseView

interface StatisticsView : BaseView<StatisticsPresenter> {
    fun showWearPrompt(show: Boolean)

    fun showSyncPrompt(show: Boolean)

    fun refreshActivity()

    fun restartTracking()

    fun isTracking(): Boolean

    fun setTrackingEnabled(enabled: Boolean)

    fun resetData()

    fun hasData(): Boolean
}
