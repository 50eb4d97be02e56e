package com.calbevo.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevo.R;

/**
 * Binding for the device-list view holder: the constructor looks up the required device_name
 * TextView in the source view, and unbind first checks whether bindings are already cleared.
 */
public class PulsoxDeviceListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PulsoxDeviceListAdapter$ViewHolder target;

  public PulsoxDeviceListAdapter$ViewHolder_ViewBinding(PulsoxDeviceListAdapter$ViewHolder holder,
      View source) {
    // A missing id or non-TextView throws IllegalStateException naming the field.
    TextView deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
