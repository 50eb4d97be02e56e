/*
 * Puts the settings toolbar from the given view into MainSettingsFragment's field and clears that
 * field on unbind.
 */
package com.calbevo.activities.mainsettings;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevo.R;

public final class MainSettingsFragment_ViewBinding implements Unbinder {
  private MainSettingsFragment target;

  public MainSettingsFragment_ViewBinding(MainSettingsFragment target, View source) {
    this.target = target;

    // The quoted field name is used only in the exception message when the view is missing or has
    // another type.
    target.toolbarSettings = Utils.findRequiredViewAsType(source, R.id.toolbar_settings, "field 'toolbarSettings'", Toolbar.class);
  }

  @Override
  public void unbind() {
    MainSettingsFragment target = this.target;
    // A null target means unbind has already run, and repeating it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarSettings = null;
  }
}
