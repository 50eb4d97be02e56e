/*
 * Attaches a CustomEditTextPreference to its inflated view by storing the prefEditText TextView on
 * the target. unbind clears that field and drops the target, so a second call to unbind throws.
 */
package com.calbevo.view;

import android.view.View;
import android.widget.TextView;

import com.calbevo.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CustomEditTextPreference_ViewBinding implements Unbinder {
  private CustomEditTextPreference target;

  public CustomEditTextPreference_ViewBinding(CustomEditTextPreference target, View source) {
    this.target = target;

    // If R.id.prefEditText is missing from source or is not a TextView, this fails with an error
    // that names the field.
    target.prefEditText = Utils.findRequiredViewAsType(source, R.id.prefEditText, "field 'prefEditText'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomEditTextPreference target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prefEditText = null;
  }
}
