/*
 * Wires a statistics-tabs fragment to its layout: the constructor looks up the info texts, the
 * view pager and two buttons, stores them in the fragment's fields and attaches click handlers
 * that call the fragment's refresh and close methods. The binding keeps its own references to the
 * two clicked views, so unbind() can clear the fragment's fields first and still remove both
 * listeners afterwards.
 */
package com.calbevo.activities.statistics;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.calbevo.R;

/**
 * Binds the fragment's views and click handlers in the constructor; unbind() undoes the binding and
 * may run only once.
 */
public final class StatisticTabsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); a null value marks the binding as already cleared.
   */
  private StatisticTabsFragment target;

  /**
   * Kept so unbind() can detach the refresh listener after the fragment's own fields have been
   * nulled.
   */
  private View viewRefresh;

  /**
   * The only reference to the close button, since the fragment has no field for it.
   */
  private View viewClose;

  public StatisticTabsFragment_ViewBinding(final StatisticTabsFragment target, View source) {
    this.target = target;

    target.infoCalbevoText = Utils.findRequiredViewAsType(source, R.id.infoCalbevoText, "field 'infoCalbevoText'", TextView.class);
    target.infoCalbevoTextWrapper = Utils.findRequiredViewAsType(source, R.id.infoCalbevoTextWrapper, "field 'infoCalbevoTextWrapper'", RelativeLayout.class);
    target.infoCalbevoTextDetail = Utils.findRequiredViewAsType(source, R.id.infoCalbevoTextDetail, "field 'infoCalbevoTextDetail'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    View view;
    // The description string goes into the exception thrown when the view is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.buttonRefresh, "method 'onRefreshButton'");
    target.btnRefresh = view;
    viewRefresh = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap runs
    // onRefreshButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRefreshButton(v);
      }
    });
    // Plain findViewById, so a layout without this view leaves the field null instead of throwing.
    target.viewWearCalbevo = source.findViewById(R.id.viewWearCalbevo);
    view = Utils.findRequiredView(source, R.id.buttonClose, "method 'onCloseButton'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseButton();
      }
    });
  }

  @Override
  public void unbind() {
    StatisticTabsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoCalbevoText = null;
    target.infoCalbevoTextWrapper = null;
    target.infoCalbevoTextDetail = null;
    target.viewPager = null;
    target.btnRefresh = null;
    target.viewWearCalbevo = null;

    viewRefresh.setOnClickListener(null);
    viewRefresh = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
