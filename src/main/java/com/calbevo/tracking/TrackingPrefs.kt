/*
 * Stores tracking settings and a running distance total in one private SharedPreferences file.
 * Methods that take a Context read and write the file directly. The activityType property and
 * resetTotalDistance's default argument use the application context instead: when that context is
 * null they write nothing or read null. Writes use apply, so reads see them at once while the file
 * reaches disk later.
 */
package com.calbevo.tracking

import android.content.Context
import android.content.SharedPreferences
import com.calbevo.application.CalbevoApplication

object TrackingPrefs {

    fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences("e79f61be-7fd9-4e1f-9d31-b129a9703690", Context.MODE_PRIVATE)
    }

    fun isTrackingEnabled(context: Context): Boolean {
        return getPrefs(context).getBoolean("KEY_TRACKING_ENABLED", false)
    }

    fun setTrackingEnabled(context: Context, enabled: Boolean) {
        getPrefs(context).edit().putBoolean("KEY_TRACKING_ENABLED", enabled).apply()
    }

    /**
     * Returns false until markFirstGpsClick has been called, and true after that.
     */
    fun isFirstGpsClick(context: Context): Boolean {
        return getPrefs(context).getBoolean("KEY_FIRST_GPS_CLICK", false)
    }

    fun markFirstGpsClick(context: Context) {
        getPrefs(context).edit().putBoolean("KEY_FIRST_GPS_CLICK", true).apply()
    }

    private fun saveTotalDistance(context: Context, distance: Float) {
        getPrefs(context).edit().putFloat("KEY_TOTAL_DISTANCE", distance).apply()
    }

    /**
     * Reads, adds and saves the total: 1.5 stored plus 2.0 stores 3.5.
     */
    fun addDistance(context: Context, distance: Float) {
        val traveled = getTotalDistance(context) + distance
        saveTotalDistance(context, traveled)
    }

    fun getTotalDistance(context: Context): Float {
        return getPrefs(context).getFloat("KEY_TOTAL_DISTANCE", 0f)
    }

    fun resetTotalDistance(context: Context? = CalbevoApplication.appContext) {
        context?.let {
            saveTotalDistance(it, 0f)
        }
    }

    var activityType: String?
        get() {
            val context = CalbevoApplication.appContext

            return if (context != null) {
                getPrefs(context).getString("KEY_ACTIVITY_TYPE", null)
            } else {
                null
            }
        }
        set(value) {
            val context = CalbevoApplication.appContext

            if (context != null) {
                // Writing null removes the key, so a later read returns null again.
                getPrefs(context).edit().putString("KEY_ACTIVITY_TYPE", value).apply()
            }
        }

}
