/*
 * A unit switch preference whose X label is kilometres and whose Y label is steps. When nothing
 * has been stored yet, the initial state comes from the boolean resource default_distance_unit.
 */
package com.calbevo.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbevo.R;

public class DistanceCustomSwitchPreference extends CustomSwitchPreference {
  public DistanceCustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void bindUnitLabels() {
    // getPersistedBoolean returns the resource default only when the preference holds no stored
    // value.
    labelUnitX.setText(getContext().getText(R.string.distance_type_km));
    labelUnitY.setText(getContext().getText(R.string.distance_type_steps));

    // If getPersistedBoolean returns true, the switch is checked and the steps label is drawn black. Otherwise the
    // km label is.
    updateLabelColors(getPersistedBoolean(getContext().getResources().getBoolean(R.bool.default_distance_unit)));
  }

  public DistanceCustomSwitchPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DistanceCustomSwitchPreference(Context context) {
    super(context);
  }

  public DistanceCustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
}
