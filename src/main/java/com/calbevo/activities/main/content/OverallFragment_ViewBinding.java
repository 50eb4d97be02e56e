/*
 * Puts the overall list view from a fragment's layout into OverallFragment and releases it on
 * unbind. Building the binding fails if that view is missing or is not a VersatileList.
 */
package com.calbevo.activities.main.content;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevo.R;
import com.calbevo.view.VersatileList;

public final class OverallFragment_ViewBinding implements Unbinder {
  private OverallFragment target;

  public OverallFragment_ViewBinding(OverallFragment target, View source) {
    this.target = target;

    target.overallList = Utils.findRequiredViewAsType(source, R.id.overall_list, "field 'overallList'", VersatileList.class);
  }

  @Override
  public void unbind() {
    OverallFragment target = this.target;
    // The target is cleared before the fields, so calling unbind a second time throws here instead
    // of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.overallList = null;
  }
}
