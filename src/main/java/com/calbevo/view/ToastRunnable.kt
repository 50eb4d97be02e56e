package com.calbevo.view

import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import com.mikepenz.iconics.Iconics

/**
 * Shows a long toast with centred text. It has to run on the main thread, which showToast arranges
 * by posting it there.
 */
internal class ToastRunnable(private val sequence: CharSequence?) : Runnable {

    override fun run() {
        val toast = Toast.makeText(Iconics.applicationContext, sequence, Toast.LENGTH_LONG)
        // Set gravity center
        // A text toast has no view when the app targets API 30+; it is then shown as the system draws it.
        toast.view?.findViewById<TextView>(android.R.id.message)?.gravity = Gravity.CENTER
        toast.show()
    }
}
