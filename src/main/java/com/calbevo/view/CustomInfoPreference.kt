/*
 * Base preference for a row with one info text view: each bind attaches infoTextSettings and sends
 * row clicks to the subclass's onPreferenceClick.
 */
package com.calbevo.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import butterknife.BindView
import butterknife.ButterKnife
import com.calbevo.R

abstract class CustomInfoPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    @JvmField
    @BindView(R.id.infoText_settings)
    var infoTextSettings: TextView? = null

    protected abstract fun onPreferenceClick()

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        ButterKnife.bind(this, holder.itemView)
        // Returning true marks the click as handled by this preference.
        val onPreferenceClickListener =
            OnPreferenceClickListener {
                onPreferenceClick()
                true
            }
        setOnPreferenceClickListener(onPreferenceClickListener)
    }
}
