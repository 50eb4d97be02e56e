/*
 * Fills the eight view fields of the vitals fragment from its layout and clears them again in
 * unbind(). Seven lookups check the view's class as well as its presence. viewInfoNoData is
 * fetched as a plain View, so any view type under that id is accepted. No click listeners are
 * attached, so unbinding only nulls fields.
 */
package com.calbevo.activities.vitalsview;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevo.R;
import com.calbevo.view.DottedSeekBar;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;

public class VitalsViewFragment_ViewBinding implements Unbinder {
    private VitalsViewFragment target;

    public VitalsViewFragment_ViewBinding(VitalsViewFragment target, View source) {
        this.target = target;

        target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
        target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.viewVitalsSeekbar = Utils.findRequiredViewAsType(source, R.id.viewVitalsSeekbar, "field 'viewVitalsSeekbar'", DottedSeekBar.class);
        target.graphWrapper = Utils.findRequiredViewAsType(source, R.id.graphWrapper, "field 'graphWrapper'", RelativeLayout.class);
        target.toolbarVitalsView = Utils.findRequiredViewAsType(source, R.id.toolbarVitalsView, "field 'toolbarVitalsView'", Toolbar.class);
        target.temperatureAndPulseTabLayout = Utils.findRequiredViewAsType(source, R.id.temperatureAndPulseTabLayout, "field 'temperatureAndPulseTabLayout'", TabLayout.class);
        target.viewInfoNoData = Utils.findRequiredView(source, R.id.viewInfoNoData, "field 'viewInfoNoData'");
    }

    @Override
    public void unbind() {
        VitalsViewFragment target = this.target;
        // A second unbind() throws, because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chart = null;
        target.dateTextView = null;
        target.progressBar = null;
        target.viewVitalsSeekbar = null;
        target.graphWrapper = null;
        target.toolbarVitalsView = null;
        target.temperatureAndPulseTabLayout = null;
        target.viewInfoNoData = null;
    }
}
