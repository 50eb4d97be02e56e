/*
 * Connects the sync status screen to SyncStatusManager. start registers this presenter as a
 * listener and loads rows off the main thread, then hands the shared list to the view; stop
 * unregisters it. Delete and resend requests go straight to the manager, and each change notice
 * updates the view's empty state.
 */
package com.calbevo.activities.syncstatus

import android.os.AsyncTask
import com.calbevo.measurement.VitalsDatabaseHelper

class SyncStatusPresenterImpl(private val view: SyncStatusView, private val dbHelper: VitalsDatabaseHelper) : SyncStatusPresenter, SyncStatusManager.Companion.Listener {

    init {
        view.setPresenter(this)
    }

    inner class LoadTask : AsyncTask<Void, Void, Void>() {

        override fun doInBackground(vararg params: Void?): Void? {
            // Runs in the background because loading reads the database.
            SyncStatusManager.load(dbHelper)

            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)

            // Passes the manager's list itself, so later removals by DeleteDayTask appear in the
            // view.
            view.showDays(SyncStatusManager.items)
            // A reload on resume refilled that list, so an adapter that already holds it redraws.
            view.onListEmptyChanged(SyncStatusManager.items.isEmpty())
        }

    }

    override fun deleteDay(day: SyncStatusManager.SyncStatusItem) {
        SyncStatusManager.deleteDay(day)
    }

    override fun resendDay(day: SyncStatusManager.SyncStatusItem) {
        SyncStatusManager.checkDay(day)
    }

    override fun onChanged() {
        // Only the empty state is pushed here, because the view already holds the same list.
        view.onListEmptyChanged(SyncStatusManager.items.isEmpty())
    }

    override fun start() {
        // Registered before the load starts, so a deletion that finishes during loading is still
        // reported.
        SyncStatusManager.addListener(this)

        LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun stop() {
        SyncStatusManager.removeListener(this)
    }

}
