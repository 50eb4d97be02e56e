/*
 * Fills the sync-status fragment's list and toolbar fields from the layout, throwing on a missing
 * or mistyped view, and clears both fields in unbind().
 */
package com.calbevo.activities.syncstatus;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevo.R;
import com.calbevo.view.VersatileList;

public final class SyncStatusFragment_ViewBinding implements Unbinder {
  private SyncStatusFragment target;

  public SyncStatusFragment_ViewBinding(SyncStatusFragment target, View source) {
    this.target = target;

    target.syncStatusList = Utils.findRequiredViewAsType(source, R.id.syncStatusList, "field 'syncStatusList'", VersatileList.class);
    target.toolbarSyncStatusView = Utils.findRequiredViewAsType(source, R.id.toolbarSyncStatusView, "field 'toolbarSyncStatusView'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SyncStatusFragment target = this.target;
    // unbind() may run once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views even while the fragment instance itself lives on.
    target.syncStatusList = null;
    target.toolbarSyncStatusView = null;
  }
}
