/*
 * Attaches a CustomInfoPreference to its view by storing the TextView found under
 * R.id.infoText_settings in the target's infoTextSettings field. unbind clears that field and the
 * target, so a second call throws.
 */
package com.calbevo.view;

import android.view.View;
import android.widget.TextView;

import com.calbevo.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CustomInfoPreference_ViewBinding implements Unbinder {
  private CustomInfoPreference target;

  public CustomInfoPreference_ViewBinding(CustomInfoPreference target, View source) {
    this.target = target;

    // The view id and the field name differ, and the message string lets a lookup failure report
    // the field.
    target.infoTextSettings = Utils.findRequiredViewAsType(source, R.id.infoText_settings, "field 'infoTextSettings'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomInfoPreference target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoTextSettings = null;
  }
}
