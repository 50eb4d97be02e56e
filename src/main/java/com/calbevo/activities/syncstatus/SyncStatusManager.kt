/*
 * Keeps one process-wide list of per-day sync status rows, filled from the local vitals database
 * for the email in preferences, and tells registered listeners when a row is removed. load must
 * run first: its first call stores the database helper and fills the list, and later calls only
 * refill it. deleteDay disables a row, then a background task deletes that day's synced sessions
 * and, back on the main thread, drops the row and notifies listeners.
 */
package com.calbevo.activities.syncstatus

import android.os.AsyncTask
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.measurement.VitalsDatabaseHelper
import com.calbevo.util.DateTimeUtils
import java.util.Date

class SyncStatusManager {

    companion object {
        /**
         * Set once initialize has stored the helper; after that, load never replaces the helper,
         * even when it is passed a different one.
         */
        private var isLoaded = false

        /**
         * populateItems clears and refills this same list object rather than replacing it, so
         * anyone holding a reference sees the new rows.
         */
        val items = mutableListOf<SyncStatusItem>()
        private val listeners: MutableSet<Listener> = mutableSetOf()
        private var dbHelper: VitalsDatabaseHelper? = null

        /**
         * Clears the items and repopulates them with the data from the local database.
         */
        private fun populateItems() {
            // Cleared before the early returns, so with no stored email or no helper the list ends
            // up empty rather than stale.
            items.clear()

            val email = CalbevoPreferences.getInstance().email ?: return

            val syncStatusDates = dbHelper?.getSyncStatusByDay(email) ?: return

            for (syncStatusDate in syncStatusDates) {
                val date = syncStatusDate.first
                val syncStatus = syncStatusDate.second
                // Every row read from the database starts enabled.
                val item = SyncStatusItem(date, syncStatus, true)
                items.add(item)
            }
        }

        private fun initialize(dbHelper: VitalsDatabaseHelper) {
            // The helper is stored before populateItems, which reads it only through this field.
            Companion.dbHelper = dbHelper

            populateItems()

            isLoaded = true
        }

        /**
         * Notifies all listeners that a change to [items] occurred.
         */
        private fun notifyListeners() {
            for (listener in listeners) {
                // Called from onPostExecute, so listeners run on the main thread.
                listener.onChanged()
            }
        }

        /**
         * Deletes synced sessions of the given day from the local database.
         */
        class DeleteDayTask(private val day: SyncStatusItem) : AsyncTask<Void, Void, Void>() {

            override fun doInBackground(vararg params: Void?): Void? {
                // Returns without deleting when no email is stored, yet onPostExecute still
                // removes the row.
                val email = CalbevoPreferences.getInstance().email ?: return null

                val dateBounds = DateTimeUtils.dayBounds(day.date)
                // The pair from dayBounds is passed as the start and end of the deleted range.
                dbHelper?.deleteSyncedSessionsInRange(email, dateBounds.first, dateBounds.second)

                return null
            }

            override fun onPostExecute(result: Void?) {
                super.onPostExecute(result)

                // Removal finds the same object by identity first, so the isEnabled change from
                // deleteDay does not stop the match.
                items.remove(day)

                notifyListeners()
            }

        }

        fun load(dbHelper: VitalsDatabaseHelper) {
            if (isLoaded) {
                populateItems()
            } else {
                initialize(dbHelper)
            }
        }

        fun checkDay(day: SyncStatusManager.SyncStatusItem) {
            if (!day.isEnabled) return
        }

        fun deleteDay(day: SyncStatusManager.SyncStatusItem) {
            if (!day.isEnabled) return

            // Disabling before the task starts makes a second request for the same row return
            // early, so one row starts at most one delete task.
            day.isEnabled = false

            // Runs on the thread pool instead of the default serial executor, so it does not wait
            // behind other queued AsyncTasks.
            DeleteDayTask(day).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }

        fun addListener(listener: Listener) {
            // A set, so registering the same listener twice keeps only one entry.
            listeners.add(listener)
        }

        fun removeListener(listener: Listener) {
            listeners.remove(listener)
        }

        interface Listener {
            fun onChanged()
        }

    }

    /**
     * isEnabled is mutable and takes part in equals and hashCode, so a row disabled by deleteDay
     * no longer equals a freshly loaded row for the same day.
     */
    class SyncStatusItem(val date: Date, val syncStatus: SyncStatusListAdapter.SyncStatus, var isEnabled: Boolean) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SyncStatusItem) return false

            if (date != other.date) return false
            if (syncStatus != other.syncStatus) return false
            if (isEnabled != other.isEnabled) return false

            return true
        }

        override fun hashCode(): Int {
            var result = date.hashCode()
            result = 31 * result + syncStatus.hashCode()
            result = 31 * result + if (isEnabled) 1 else 0
            return result
        }

        override fun toString(): String {
            return "SyncStatusItem(date=$date, syncStatus=$syncStatus, isEnabled=$isEnabled)"
        }

    }

}
