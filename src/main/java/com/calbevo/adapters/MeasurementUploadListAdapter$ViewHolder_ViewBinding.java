/*
 * Binding for the upload-list view holder: the constructor looks up the required date_from
 * TextView in the source view, and unbind first checks whether bindings are already cleared.
 */
package com.calbevo.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevo.R;

public class MeasurementUploadListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MeasurementUploadListAdapter$ViewHolder target;

  public MeasurementUploadListAdapter$ViewHolder_ViewBinding(MeasurementUploadListAdapter$ViewHolder holder, View source) {
    // A missing id or non-TextView throws IllegalStateException naming the field.
    TextView dateFrom = Utils.findRequiredViewAsType(source, R.id.date_from, "field 'dateFrom'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
