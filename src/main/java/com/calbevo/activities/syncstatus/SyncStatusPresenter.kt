/*
 * Row actions the sync status list passes on: resending or deleting one day.
 */
package com.calbevo.activities.syncstatus

import com.calbevo.base.BasePresenter

interface SyncStatusPresenter : BasePresenter {
    fun resendDay(day: SyncStatusManager.SyncStatusItem)
    fun deleteDay(day: SyncStatusManager.SyncStatusItem)
}
