/*
 * Puts the profile settings toolbar into ProfileSettingsFragment and clears it on unbind.
 */
package com.calbevo.activities.profilesettings;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevo.R;

public class ProfileSettingsFragment_ViewBinding implements Unbinder {
  private ProfileSettingsFragment target;

  public ProfileSettingsFragment_ViewBinding(ProfileSettingsFragment target, View source) {
    this.target = target;

    // The optional lookup does not throw when the layout has no such view. It leaves the field
    // null instead, so code that reads the toolbar gets null in that case.
    target.toolbarProfileSettings = Utils.findOptionalViewAsType(source, R.id.toolbar_profile_settings, "field 'toolbarProfileSettings'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ProfileSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarProfileSettings = null;
  }
}
