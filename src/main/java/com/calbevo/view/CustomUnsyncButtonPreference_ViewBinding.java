/*
 * Attaches a CustomUnsyncButtonPreference to its view by storing its title and summary TextViews
 * and its unsyncWarning ImageView. unbind clears all three and the target, so a second call
 * throws.
 */
package com.calbevo.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevo.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class CustomUnsyncButtonPreference_ViewBinding implements Unbinder {
  private CustomUnsyncButtonPreference target;

  public CustomUnsyncButtonPreference_ViewBinding(CustomUnsyncButtonPreference target, View source) {
    this.target = target;

    // title and summary use the platform ids android.R.id.title and android.R.id.summary.
    // unsyncWarning uses the app's own id.
    target.title = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'title'", TextView.class);
    target.summary = Utils.findRequiredViewAsType(source, android.R.id.summary, "field 'summary'", TextView.class);
    target.unsyncWarning = Utils.findRequiredViewAsType(source, R.id.unsyncWarning, "field 'unsyncWarning'", ImageView.class);
  }

  @Override
  public void unbind() {
    CustomUnsyncButtonPreference target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.summary = null;
    target.unsyncWarning = null;
  }
}
