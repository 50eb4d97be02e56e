/*
 * What the sync status screen displays: an emptiness change or the list of days.
 */
package com.calbevo.activities.syncstatus

import com.calbevo.base.BaseView

interface SyncStatusView : BaseView<SyncStatusPresenter> {
    fun onListEmptyChanged(isListEmpty: Boolean)
    fun showDays(days: List<SyncStatusManager.SyncStatusItem>)
}
