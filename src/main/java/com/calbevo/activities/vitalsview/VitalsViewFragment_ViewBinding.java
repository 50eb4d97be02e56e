package com.calbevo.activities.vitalsview;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.calbevo.R;
import com.calbevo.view.DottedSeekBar;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;

public class VitalsViewFragment_ViewBinding implements Unbinder {
    private VitalsViewFragment target;

    public VitalsViewFragment_ViewBinding(VitalsViewFragment target, View source) {
        this.target = target;

        target.chart = c_2.e(source, R.id.chart, "field 'chart'", LineChart.class);
        target.dateTextView = c_2.e(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
        target.progressBar = c_2.e(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.viewVitalsSeekbar = c_2.e(source, R.id.viewVitalsSeekbar, "field 'viewVitalsSeekbar'", DottedSeekBar.class);
        target.graphWrapper = c_2.e(source, R.id.graphWrapper, "field 'graphWrapper'", RelativeLayout.class);
        target.toolbarVitalsView = c_2.e(source, R.id.toolbarVitalsView, "field 'toolbarVitalsView'", Toolbar.class);
        target.temperatureAndPulseTabLayout = c_2.e(source, R.id.temperatureAndPulseTabLayout, "field 'temperatureAndPulseTabLayout'", TabLayout.class);
        // Bound as a plain View, so no class is passed.
        target.viewInfoNoData = c_2.d(source, R.id.viewInfoNoData, "field 'viewInfoNoData'");
    }

    @Override
    public void a() {
        VitalsViewFragment target = this.target;
        // A second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, fragment methods that touch these views would throw NullPointerException.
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
