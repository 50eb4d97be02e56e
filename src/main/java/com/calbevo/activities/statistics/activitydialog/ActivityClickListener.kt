/*
 * On click, the "automatic" row becomes null and any other name passes unchanged to the adapter's
 * callback.
 */
package com.calbevo.activities.statistics.activitydialog

import android.view.View

class ActivityClickListener(private val activity: String,
                                  private val adapter: ActivityAdapter) : View.OnClickListener {

    override fun onClick(v: View?) {
        val activityToReturn = if (activity == "automatic") {
            null
        } else {
            activity
        }

        adapter.callback(activityToReturn)
    }
}
