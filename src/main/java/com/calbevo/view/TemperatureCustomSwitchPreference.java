/*
 * A unit switch preference whose X label is Celsius and whose Y label is Fahrenheit. When nothing
 * has been stored yet, the initial state comes from the boolean resource default_temperature_unit.
 */
package com.calbevo.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbevo.R;

public class TemperatureCustomSwitchPreference extends CustomSwitchPreference {
  public TemperatureCustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void bindUnitLabels() {
    // The same string resources supply the text on every bind, so the labels follow the current
    // locale.
    labelUnitX.setText(getContext().getText(R.string.temperature_unit_celcius));
    labelUnitY.setText(getContext().getText(R.string.temperature_unit_fahrenheit));

    // If getPersistedBoolean returns true, the switch is checked and the Fahrenheit label is drawn black. Otherwise
    // the Celsius label is.
    updateLabelColors(getPersistedBoolean(getContext().getResources().getBoolean(R.bool.default_temperature_unit)));
  }

  public TemperatureCustomSwitchPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TemperatureCustomSwitchPreference(Context context) {
    super(context);
  }

  public TemperatureCustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
}
