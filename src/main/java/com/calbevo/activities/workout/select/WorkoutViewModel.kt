/*
 * Keeps a most-recent-first list of chosen workout type names in shared preferences as one
 * semicolon-joined string, and exposes it alongside the full enum list.
 */
package com.calbevo.activities.workout.select

import android.content.Context
import android.content.SharedPreferences
import com.calbevo.activities.workout.WorkoutType

class WorkoutViewModel(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(
            "recent-workout-type",
            Context.MODE_PRIVATE
        )
    private val workoutTypes: Array<WorkoutType> = WorkoutType.values()

    private fun loadRecent(): ArrayList<String> {
        val storedString =
            prefs.getString(
                "last_workouts",
                null
            )
        // Null or empty storage yields an empty list, since splitting an empty string would give
        // one empty entry.
        return if (storedString?.isNotEmpty() == true) {
            ArrayList(storedString.split(";"))
        } else {
            ArrayList()
        }
    }

    /**
     * Moves the type to the front and caps the list at five: from A;B;C;D;E, choosing F gives
     * F;A;B;C;D and choosing C gives C;A;B;D;E.
     */
    fun recordSelection(workoutType: WorkoutType) {
        val arr = loadRecent()
        val key = workoutType.name
        if (!arr.contains(key)) {
            arr.add(
                0,
                key
            )
            if (arr.size > 5) {
                arr.removeAt(arr.size - 1)
            }
        } else {
            arr.remove(key)
            arr.add(
                0,
                key
            )
        }

        prefs.edit().putString("last_workouts", arr.joinToString(";")).apply()
    }

    /**
     * A stored name that matches no enum constant makes valueOf throw.
     */
    fun recentWorkoutTypes(): List<WorkoutType> =
        loadRecent().map { WorkoutType.valueOf(it) }

    fun allWorkoutTypes(): Array<WorkoutType> = workoutTypes
}
