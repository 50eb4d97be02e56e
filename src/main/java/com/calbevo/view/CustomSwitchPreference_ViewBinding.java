/*
 * Attaches a CustomSwitchPreference to its view. It stores the two unit labels and the switch, and
 * routes the switch's checked changes to unitChanged. unbind clears the fields, removes that
 * listener and drops the target, so a second call throws.
 */
package com.calbevo.view;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.calbevo.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CustomSwitchPreference_ViewBinding implements Unbinder {
  private CustomSwitchPreference target;

  /**
   * This is kept apart from target.switchUnit so that unbind can still reach the switch and remove
   * the listener after the target's fields are cleared.
   */
  private View switchView;

  public CustomSwitchPreference_ViewBinding(CustomSwitchPreference target, View source) {
    this.target = target;

    // The labels are optional lookups, so they stay null when the layout lacks these ids. The
    // switch, by contrast, is required.
    target.labelUnitX = Utils.findOptionalViewAsType(source, R.id.labelUnitX, "field 'labelUnitX'", TextView.class);
    target.labelUnitY = Utils.findOptionalViewAsType(source, R.id.labelUnitY, "field 'labelUnitY'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.switchUnit, "field 'switchUnit' and method 'unitChanged'");
    target.switchUnit = Utils.castView(view, R.id.switchUnit, "field 'switchUnit'", SwitchCompat.class);
    switchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // castParam casts the CompoundButton that fired to SwitchCompat before passing it on with
        // the new checked state.
        target.unitChanged(Utils.castParam(buttonView, "onCheckedChanged", 0, "unitChanged", 0, SwitchCompat.class), isChecked);
      }
    });
  }

  @Override
  public void unbind() {
    CustomSwitchPreference target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelUnitX = null;
    target.labelUnitY = null;
    target.switchUnit = null;

    ((CompoundButton) switchView).setOnCheckedChangeListener(null);
    // The listener was removed just above, while switchView still referred to the switch. Only
    // after that is the reference dropped.
    switchView = null;
  }
}
