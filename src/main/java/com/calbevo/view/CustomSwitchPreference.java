/*
 * An abstract preference row that shows a switch between two unit labels, X and Y. Each bind
 * attaches the row's views, asks the subclass to set the label texts and the initial state, and
 * makes a click on the row toggle the switch. Every change of the switch recolours the labels and
 * stores the checked state as the preference's boolean.
 */
package com.calbevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.calbevo.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

public abstract class CustomSwitchPreference extends Preference {

    /**
     * These three fields are null until onBindViewHolder binds them, so no method that touches
     * them may run earlier.
     */
    @BindView(R.id.labelUnitX)
    TextView labelUnitX;

    @BindView(R.id.switchUnit)
    SwitchCompat switchUnit;

    @BindView(R.id.labelUnitY)
    TextView labelUnitY;

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true marks the click as handled. Toggling the switch fires its checked-change
     * listener, which reaches unitChanged.
     */
    private boolean handlePreferenceClick(Preference preference) {
        toggleSwitch();
        return true;
    }

    protected void toggleSwitch() {
        switchUnit.setChecked(!switchUnit.isChecked());
    }

    protected abstract void bindUnitLabels();

    // Checked state highlights the Y unit label, unchecked the X unit label
    protected void updateLabelColors(boolean isX) {
        if (isX) {
            // If this changes the switch, the bound listener runs unitChanged again, which repeats
            // the colouring and persists the same value.
            switchUnit.setChecked(true);
            labelUnitY.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            labelUnitX.setTextColor(ContextCompat.getColor(getContext(), R.color.special_grey));
        } else {
            switchUnit.setChecked(false);
            labelUnitX.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            labelUnitY.setTextColor(ContextCompat.getColor(getContext(), R.color.special_grey));
        }
    }

    /**
     * true means the switch is checked, which selects the Y unit.
     */
    protected void persistUnit(boolean isX) {
        persistBoolean(isX);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Binding must come before bindUnitLabels, because the subclasses write to labelUnitX and
        // labelUnitY.
        ButterKnife.bind(this, holder.itemView);
        bindUnitLabels();

        // The click listener is set again on every bind.
        setOnPreferenceClickListener(this::handlePreferenceClick);
    }

    @OnCheckedChanged(R.id.switchUnit)
    protected void unitChanged(SwitchCompat switchCompat, boolean isChecked) {
        updateLabelColors(isChecked);
        persistUnit(isChecked);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchPreference(Context context) {
        super(context);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
