/*
 * Edit-text preference that loads the profile's full name into its field on every bind. When the
 * keyboard's Done action fires, it sends the entered text to ProfileService.createProfile and
 * reports the outcome by toast.
 */
package com.calbevo.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import androidx.preference.PreferenceViewHolder
import com.calbevo.network.models.ProfileService

class CustomEditTextNamePreference : CustomEditTextPreference {

    override fun onSubmit() {
        val text: String = prefEditText?.text.toString()
        // The success flag picks the toast; on failure the error's message, if any, also goes to
        // the debug log.
        ProfileService.createProfile(text) { success, error ->
            if (success) {
                showToast("Profile updated")
            } else {
                showToast("Failure")
                Log.d("Network", "User Profile update failed: ${error?.message}")
            }
        }
    }

    private fun showToast(sequence: CharSequence?) {
        // Posting to a main-looper Handler builds and shows the toast on the main thread, whatever
        // thread calls this.
        Handler(Looper.getMainLooper()).post(ToastRunnable(sequence))
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // super has already bound prefEditText, so the loaded name can be written into it; an
        // error shows its message instead.
        ProfileService.loadProfile { profile, error, code ->
            if (error != null) {
                showToast(error.message)
            } else if (profile != null) {
                prefEditText?.text = profile.fullName
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)
}
