/*
 * Zero-argument action that finishes the screen it was created with, when its context is an
 * Activity.
 */
package com.calbevo.activities.selectecggroup

import android.app.Activity
import android.content.Context

internal class CloseActivityAction(private val context: Context) : Function0<Unit> {
    override operator fun invoke() {
        this.finishActivity()
    }

    fun finishActivity() {
        // Any other context is ignored, so invoking does nothing.
        if (this.context is Activity) {
            (this.context as Activity).finish()
        }
    }
}
