/*
 * A settings preference that acts as a sync button and changes its look depending on whether
 * unsynced data exists. Each bind fills the title, summary and warning icon fields from the row
 * view with ButterKnife, hides the summary, marks the preference attached and starts an AsyncTask.
 * The task's background step asks the application's storage about the stored email and writes the
 * shared hasUnsyncedData field. onPostExecute reads that field on the main thread and sets the
 * icon, title text, colour and enabled state. startUnsyncCheck repeats the check, but only after
 * the first bind.
 */
package com.calbevo.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import butterknife.BindView
import butterknife.ButterKnife
import com.calbevo.R
import com.calbevo.application.CalbevoApplication
import com.calbevo.managers.CalbevoPreferences

class CustomUnsyncButtonPreference : Preference {

    /**
     * Each shorter constructor passes defaults (null attrs, style attribute 0, style resource 0)
     * down to the four-argument one.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    @JvmField
    @BindView(android.R.id.summary)
    var summary: TextView? = null
    @JvmField
    @BindView(android.R.id.title)
    var title: TextView? = null
    @JvmField
    @BindView(R.id.unsyncWarning)
    var unsyncWarning: ImageView? = null

    /**
     * Written in doInBackground and read in onPostExecute; it keeps its last value when no email
     * is stored.
     */
    private var hasUnsyncedData: Boolean = false
    private var attached = false

    fun startUnsyncCheck() {
        if (!attached) return
        val task = UnsyncCheckTask()
        // An empty Void array fills execute's vararg, because the task needs no parameters.
        val voids = arrayOfNulls<Void>(0)
        task.execute(*voids)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val view = holder.itemView
        // Binds the annotated view fields to this row's views; until then they are null and the
        // safe calls below skip them.
        if (holder.itemView != null) ButterKnife.bind(this, view)

        summary?.visibility = View.GONE

        attached = true

        startUnsyncCheck()
    }

    /**
     * Inner, so the task can reach the enclosing preference's context and hasUnsyncedData.
     */
    @SuppressLint("StaticFieldLeak")
    inner class UnsyncCheckTask : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void): Void? {
            val app = context.applicationContext as CalbevoApplication
            val email = CalbevoPreferences.getInstance().email
            if (email != null) {
                // A null storage counts as no unsynced data, so the button ends up disabled.
                hasUnsyncedData = app.storage?.hasUnsynced(email) == true
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)

            // Runs on the main thread. The warning icon shows only with unsynced data, and the
            // button's text, colour and enabled state differ.
            if (hasUnsyncedData) {
                unsyncWarning?.visibility = View.VISIBLE
                title?.text = context.resources.getText(R.string.sync_now)
                title?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.main_text_color
                    )
                )

                // Enabled only when there is something to sync.
                isEnabled = true
            } else {
                unsyncWarning?.visibility = View.GONE
                title?.text = context.resources.getText(R.string.sync_all)
                title?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.button_text_color
                    )
                )

                // With nothing unsynced, the button is disabled and shown in the button text
                // colour.
                isEnabled = false
            }
        }
    }
}
