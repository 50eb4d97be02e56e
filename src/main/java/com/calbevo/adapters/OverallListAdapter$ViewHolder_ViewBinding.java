/*
 * Binds the three views of an overall-list row into OverallListAdapter.ViewHolder fields: the date
 * label, the vitals count and the wrapper layout. unbind clears them again. Every lookup is
 * required, so a row layout missing one id fails at bind time with IllegalStateException.
 */
package com.calbevo.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevo.R;

public class OverallListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OverallListAdapter.ViewHolder target;

  public OverallListAdapter$ViewHolder_ViewBinding(OverallListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.overallItemDateLabel = Utils.findRequiredViewAsType(source, R.id.overall_item_date_label, "field 'overallItemDateLabel'", TextView.class);
    target.overallItemVitalsCount = Utils.findRequiredViewAsType(source, R.id.overall_item_vitals_count, "field 'overallItemVitalsCount'", TextView.class);
    target.overallListItemWrapper = Utils.findRequiredViewAsType(source, R.id.overall_list_item_wrapper, "field 'overallListItemWrapper'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    OverallListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target makes any later unbind throw.
    this.target = null;

    target.overallItemDateLabel = null;
    target.overallItemVitalsCount = null;
    target.overallListItemWrapper = null;
  }
}
