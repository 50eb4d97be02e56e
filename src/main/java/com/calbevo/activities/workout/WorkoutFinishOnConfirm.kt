/*
 * Finishes the Activity behind the context when called with true; false, or a context that is not
 * an Activity, does nothing.
 */
package com.calbevo.activities.workout

import android.app.Activity
import android.content.Context

class WorkoutFinishOnConfirm(
    private val context: Context,
) : (Boolean) -> Unit {
    override operator fun invoke(confirmed: Boolean) {
        if (confirmed) {
            (context as? Activity)?.finish()
        }
    }
}
