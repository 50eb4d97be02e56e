/*
 * Copies five views of a health-statistics layout into fragment fields and nulls them again in
 * unbind(). Each lookup goes through findRequiredViewAsType, which throws when the id is absent or
 * the view is not of the requested class. A layout missing any of the nine ids therefore fails
 * when the binding is built rather than later.
 */
package com.calbevo.activities.statistics.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevo.R;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds fields only; no click listeners are set, so unbind() has nothing to detach.
 */
public final class HealthFragment_ViewBinding implements Unbinder {
  private HealthFragment target;

  /**
   * target is stored first so unbind() can later tell a live binding from a cleared one.
   */
  public HealthFragment_ViewBinding(HealthFragment target, View source) {
    this.target = target;

    target.temperatureAndPulseTabLayout = Utils.findRequiredViewAsType(source, R.id.temperatureAndPulseTabLayout, "field 'temperatureAndPulseTabLayout'", TabLayout.class);
    target.infoCalbevoTextWrapper = Utils.findRequiredViewAsType(source, R.id.infoCalbevoTextWrapper, "field 'infoCalbevoTextWrapper'", RelativeLayout.class);
    // Looked up only to check that the views exist; the results are not kept
    Utils.findRequiredViewAsType(source, R.id.infoCalbevoText, "field 'infoCalbevoText'", TextView.class);
    Utils.findRequiredViewAsType(source, R.id.infoCalbevoTextDetail, "field 'infoCalbevoTextDetail'", TextView.class);
    target.graphWrapper = Utils.findRequiredViewAsType(source, R.id.graphWrapper, "field 'graphWrapper'", RelativeLayout.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
    target.layoutMockButtons = Utils.findRequiredViewAsType(source, R.id.mockWearCalbevoButtons, "field 'layoutMockButtons'", RelativeLayout.class);
    Utils.findRequiredViewAsType(source, R.id.wearOnButton, "field 'buttonMockWearOn'", ImageView.class);
    Utils.findRequiredViewAsType(source, R.id.wearOffButton, "field 'buttonMockWearOff'", ImageView.class);
  }

  @Override
  public void unbind() {
    HealthFragment target = this.target;
    // Calling unbind() a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the five fields assigned in the constructor are cleared; the four checked-only lookups
    // left nothing to clear.
    target.temperatureAndPulseTabLayout = null;
    target.infoCalbevoTextWrapper = null;
    target.graphWrapper = null;
    target.chart = null;
    target.layoutMockButtons = null;
  }
}
