/*
 * Shows a long toast with centered text through Iconics' application context, so it needs no
 * fragment or activity; MainFragment.showToast posts it to the main looper. Centering is skipped
 * when the toast has no view or message TextView.
 */
package com.calbevo.activities.main

import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.mikepenz.iconics.Iconics

internal class ToastRunnable(private val message: CharSequence) : Runnable {

    override fun run() {
        val toast = Toast.makeText(Iconics.applicationContext, message, Toast.LENGTH_LONG)
        (toast.view?.findViewById<View>(android.R.id.message) as? TextView)?.gravity = Gravity.CENTER
        toast.show()
    }
}
