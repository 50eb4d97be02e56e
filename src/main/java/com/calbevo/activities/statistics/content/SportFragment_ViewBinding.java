/*
 * Binds a sport-statistics fragment: two chart views, the distance icon, five text views and an
 * activity button are fetched from the layout and written to fragment fields. The button also gets
 * a debounced click handler that calls onSportActivityClick. unbind() reverses this, clearing the
 * fields and then removing the handler through the binding's own reference to the button.
 */
package com.calbevo.activities.statistics.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.calbevo.R;
import com.calbevo.view.HRChart;
import com.calbevo.view.HistogramChart;

public final class SportFragment_ViewBinding implements Unbinder {
  private SportFragment target;

  /**
   * Holds the clicked view so unbind() can remove its listener after btnSportActivity has been
   * nulled.
   */
  private View viewSportActivity;

  /**
   * target is final because the anonymous click listener below captures it.
   */
  public SportFragment_ViewBinding(final SportFragment target, View source) {
    this.target = target;

    target.hrChart = Utils.findRequiredViewAsType(source, R.id.hrChart, "field 'hrChart'", HRChart.class);
    target.histogramChart = Utils.findRequiredViewAsType(source, R.id.histogramChart, "field 'histogramChart'", HistogramChart.class);
    target.ivDistance = Utils.findRequiredViewAsType(source, R.id.ivDistance, "field 'ivDistance'", ImageView.class);
    target.tvTotalDistance = Utils.findRequiredViewAsType(source, R.id.tvTotalDistance, "field 'tvTotalDistance'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvCaloriesBurnRate = Utils.findRequiredViewAsType(source, R.id.tvCaloriesBurnRate, "field 'tvCaloriesBurnRate'", TextView.class);
    target.tvActivityTypeTitle = Utils.findRequiredViewAsType(source, R.id.tvActivityTypeTitle, "field 'tvActivityTypeTitle'", TextView.class);
    target.tvActivityTypeDescription = Utils.findRequiredViewAsType(source, R.id.tvActivityTypeDescription, "field 'tvActivityTypeDescription'", TextView.class);
    View view;
    // Fetched untyped first, so the same view can be cast for the field and also receive the
    // listener.
    view = Utils.findRequiredView(source, R.id.btnSportActivity, "method 'onSportActivityClick'");
    // castView throws if the view is not an ImageView, naming the field in the message.
    target.btnSportActivity = Utils.castView(view, R.id.btnSportActivity, "field 'btnSportActivity'", ImageView.class);
    viewSportActivity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSportActivityClick();
      }
    });
  }

  @Override
  public void unbind() {
    SportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hrChart = null;
    target.histogramChart = null;
    target.ivDistance = null;
    target.tvTotalDistance = null;
    target.tvTime = null;
    target.tvCaloriesBurnRate = null;
    target.tvActivityTypeTitle = null;
    target.tvActivityTypeDescription = null;
    target.btnSportActivity = null;

    // Removing the listener drops the anonymous class's hold on the fragment, which the button
    // would otherwise keep reachable.
    viewSportActivity.setOnClickListener(null);
    viewSportActivity = null;
  }
}
