/*
 * Attaches a VersatileList to its view by storing its RecyclerView, its no-data TextView, its list
 * layout and its ProgressBar. unbind clears these four fields and the target, so a second call
 * throws.
 */
package com.calbevo.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevo.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class VersatileList_ViewBinding implements Unbinder {
  private VersatileList target;

  public VersatileList_ViewBinding(VersatileList target, View source) {
    this.target = target;

    // The required lookups fail with an error that names the field if the id is missing or the
    // view has the wrong type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noDataTextView = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'noDataTextView'", TextView.class);
    // A plain findViewById is used here, so a layout without vitalsList_Ll leaves this field null
    // instead of failing.
    target.vitalsListLinearLayout = source.findViewById(R.id.vitalsList_Ll);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.vitalsList_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    VersatileList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call throw.
    this.target = null;

    target.recyclerView = null;
    target.noDataTextView = null;
    target.vitalsListLinearLayout = null;
    target.progressBar = null;
  }
}
