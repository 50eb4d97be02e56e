/*
 * Bottom-anchored selection dialog that lists recently picked activities above a fixed popular
 * list, each with its own ActivityAdapter. A pick from either list goes to the caller's callback
 * and closes the dialog. Picks from the popular list are also saved to shared preferences as a
 * semicolon-joined list of up to five names, most recent first, which later dialogs read back as
 * the recent list. The init blocks run in order, so activities is filled before the adapters are
 * built.
 */
package com.calbevo.activities.statistics.activitydialog

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.calbevo.R
import java.util.Arrays
import java.util.Locale

class SportActivityDialog(context: Context,
                          private val selectedActivity: String?,
                          private val automaticMode: Boolean,
                          private val callback: (String?) -> Unit)
    : Dialog(context) {

    private val activities: ArrayList<String>
    init {
        // Lowercasing turns "Table Tennis" into "table tennis", and the adapter then capitalizes
        // only the first letter, showing "Table tennis".
        val list = Arrays.asList("stationary", "walking", "running", "cycling", "automotive", "Badminton", "Cross-country races",
                "Box", "Sports bowling", "Parkour", "Gymnastics", "judo", "Canoeing", "Karate", "Road cycling", "track cycling",
                "Free Running", "Athletics", "figure skating", "Speed skating", "Strength training", "Skiing", "Swimming",
                "Snowboarding", "Taekwon-do", "Dance", "Tennis", "Table Tennis", "Triathlon", "Rowing", "Wrestling",
                "sailing", "Climbing", "Golf").map { it.lowercase(Locale.getDefault()) }
        val arrList = ArrayList<String>(list)
        // Index 0 makes "automatic" the first popular row, and its click yields null.
        arrList.add(0, "automatic")

        activities = arrList
    }

    init {
        configureWindow()
        setContentView(R.layout.dialog_select_sport_activity)

        // Stretches the dialog to full width while its height follows the content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<View>(R.id.ic_close).setOnClickListener {
            cancel()
        }

        // recently used activities
        val recentActivitiesView = findViewById<RecyclerView>(R.id.list_recent)
        val recentActivities = loadRecentActivities()
        if (recentActivities.isNotEmpty()) {
            // Recent picks go to the callback without being saved again, so their stored order
            // stays as it is.
            recentActivitiesView.adapter = ActivityAdapter(context, recentActivities, selectedActivity, automaticMode) {
                callback(it)
                dismiss()
            }
        }
        else {
            findViewById<View>(R.id.layout_recent).visibility = View.GONE
        }

        findViewById<RecyclerView>(R.id.list_popular).adapter = ActivityAdapter(context, activities, selectedActivity, automaticMode) {
            saveRecentActivity(it)
            callback(it)
            dismiss()
        }

    }

    private fun saveRecentActivity(activity: String?) {
        val activities = loadRecentActivities()
        // Null means "automatic" was picked, and that choice is never stored.
        if (activity == null) {
            return
        }

        // With "a;b;c;d;e" stored, picking "f" gives "f;a;b;c;d" and drops the oldest. Picking "c"
        // instead moves it to the front, giving "c;a;b;d;e".
        if (!activities.contains(activity)) {
            activities.add(0, activity)
            if (activities.size > MAX_CACHED_ITEMS_COUNT) {
                activities.removeAt(activities.size - 1)
            }
        }
        else {
            activities.remove(activity)
            activities.add(0, activity)
        }

        getPreferences().edit().putString(KEY_ACTIVITIES, activities.joinToString(";")).apply()
    }

    private fun loadRecentActivities() : ArrayList<String> {
        val activitiesString = getPreferences().getString(KEY_ACTIVITIES, null)
        // A missing or empty value gives an empty list, which hides the recent section.
        return if (activitiesString?.isNotEmpty() == true) {
            ArrayList(activitiesString.split(";"))
        }
        else {
            arrayListOf()
        }
    }

    private fun getPreferences(): SharedPreferences = context.getSharedPreferences("select-sport-activity-dialog", Context.MODE_PRIVATE)

    private fun configureWindow() {
        window?.apply {
            val params = attributes.apply { gravity = Gravity.BOTTOM }
            // Clears only the dim-behind flag, so the screen behind the dialog is not dimmed.
            params.flags = params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
            attributes = params
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    companion object {
        private const val KEY_ACTIVITIES = "last_activities"
        private const val MAX_CACHED_ITEMS_COUNT = 5
    }
}
