/*
 * Base preference whose row holds a text field; each bind attaches the field and turns its Done
 * key into a call to the subclass's onSubmit.
 */
package com.calbevo.view

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import butterknife.BindView
import butterknife.ButterKnife
import com.calbevo.R

abstract class CustomEditTextPreference : Preference {

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * Filled by ButterKnife in onBindViewHolder and null until the first bind.
     */
    @JvmField
    @BindView(R.id.prefEditText)
    var prefEditText: TextView? = null

    protected abstract fun onSubmit()

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // Binding again on every bind keeps the field pointing at the row view currently shown.
        ButterKnife.bind(this, holder.itemView)

        prefEditText?.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                // Returning true consumes Done; other actions fall through to default handling.
                EditorInfo.IME_ACTION_DONE -> {
                    onSubmit()
                    true
                }
                else -> false
            }
        }
        // Makes the keyboard offer the Done action that the listener above waits for.
        prefEditText?.imeOptions = EditorInfo.IME_ACTION_DONE
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)
}
