/*
 * Copies five views from one list row into the holder's fields, looking each one up by id and
 * checking it against its expected widget class. The binding keeps the holder so that unbind can
 * clear the same fields later. It must be constructed before unbind is called, and unbind works
 * once.
 */
package com.calbevo.activities.syncstatus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevo.R;

/**
 * Binds one sync status row: the status dot, the date and status texts, and the resend and bin
 * buttons.
 */
public class SyncStatusListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SyncStatusListAdapter.ViewHolder target;

  public SyncStatusListAdapter$ViewHolder_ViewBinding(SyncStatusListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each description string names the holder field in the error raised when that view is missing
    // from the row.
    target.syncStatusDot = Utils.findRequiredViewAsType(source, R.id.iv_sync_status_dot, "field 'syncStatusDot'", ImageView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.tv_sync_status_date, "field 'dateTextView'", TextView.class);
    target.statusInfoTextView = Utils.findRequiredViewAsType(source, R.id.tv_sync_status_info, "field 'statusInfoTextView'", TextView.class);
    target.resendButton = Utils.findRequiredViewAsType(source, R.id.iv_sync_status_resend, "field 'resendButton'", ImageView.class);
    target.binButton = Utils.findRequiredViewAsType(source, R.id.iv_sync_status_delete, "field 'binButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    SyncStatusListAdapter.ViewHolder target = this.target;
    // The first unbind drops the target, so a second call throws instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.syncStatusDot = null;
    target.dateTextView = null;
    target.statusInfoTextView = null;
    target.resendButton = null;
    target.binButton = null;
  }
}
