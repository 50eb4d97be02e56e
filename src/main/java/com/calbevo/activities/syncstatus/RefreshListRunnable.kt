package com.calbevo.activities.syncstatus

/**
 * Runs on the UI thread; shows "no data" when the list is empty, and refreshes the adapter either
 * way.
 */
class RefreshListRunnable(private val isListEmpty: Boolean,
                          private val fragment: SyncStatusFragment) : Runnable {

    override fun run() {
        if (isListEmpty) { // means no more data to synchronize - empty list
            fragment.syncStatusList?.showNoData()
        }

        fragment.listAdapter?.notifyDataSetChanged()
    }
}
