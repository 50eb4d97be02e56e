/*
 * Fills a settings info row with the app version each time it is bound; clicking it does nothing.
 */
package com.calbevo.view

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import com.calbevo.BuildConfig
import com.calbevo.R

class CustomInfoVersionPreference(context: Context, attrs: AttributeSet) :
    CustomInfoPreference(context, attrs) {
    override fun onPreferenceClick() {
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // For version name 1.2 and code 12, the format argument is "1.2 (12)".
        val versionText = context.resources.getString(
            R.string.calbevo_app_version,
            BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")"
        )
        infoTextSettings?.text = versionText
    }

}
