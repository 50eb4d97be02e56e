/*
 * Looks up the session screen's tab bar, info texts, wear-state error views, chart, toolbar and
 * mock-button area in one layout and assigns them to SessionCollectionFragment fields. Unbind sets
 * the same fields to null and may run only once. Every lookup except one throws when its view is
 * missing or has another type.
 */
package com.calbevo.activities.sessioncollection;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevo.R;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;

public final class SessionCollectionFragment_ViewBinding implements Unbinder {
    private SessionCollectionFragment target;

    public SessionCollectionFragment_ViewBinding(SessionCollectionFragment target, View source) {
        this.target = target;

        target.temperatureAndPulseTabLayout = Utils.findRequiredViewAsType(source, R.id.temperature_and_pulse_tab_layout, "field 'temperatureAndPulseTabLayout'", TabLayout.class);
        target.infoCalbevoTextWrapper = Utils.findRequiredViewAsType(source, R.id.info_calbevo_text_wrapper, "field 'infoCalbevoTextWrapper'", RelativeLayout.class);
        target.infoCalbevoText = Utils.findRequiredViewAsType(source, R.id.info_calbevo_text, "field 'infoCalbevoText'", TextView.class);
        target.infoCalbevoTextDetail = Utils.findRequiredViewAsType(source, R.id.info_calbevo_text_detail, "field 'infoCalbevoTextDetail'", TextView.class);
        // Plain findViewById makes this view optional. If the id is absent the field is null
        // rather than causing an exception, so fragment code must allow for null here.
        target.viewWearStateError = source.findViewById(R.id.view_wear_state_error);
        target.tvWearStateError = Utils.findRequiredViewAsType(source, R.id.wear_state_error_tv, "field 'tvWearStateError'", TextView.class);
        target.graphWrapper = Utils.findRequiredViewAsType(source, R.id.graph_wrapper, "field 'graphWrapper'", RelativeLayout.class);
        // The view with this id must be an MPAndroidChart LineChart, or the type check throws.
        target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
        target.toolbarCaptureVitals = Utils.findRequiredViewAsType(source, R.id.toolbar_capture_vitals, "field 'toolbarCaptureVitals'", Toolbar.class);
        target.layoutMockButtons = Utils.findRequiredViewAsType(source, R.id.layout_mock_buttons, "field 'layoutMockButtons'", RelativeLayout.class);
        // The mock wear buttons are looked up but not bound to fields.
        ImageView buttonMockWearOn = Utils.findRequiredViewAsType(source, R.id.button_mock_wear_on, "field 'buttonMockWearOn'", ImageView.class);
        ImageView buttonMockWearOff = Utils.findRequiredViewAsType(source, R.id.button_mock_wear_off, "field 'buttonMockWearOff'", ImageView.class);
    }

    @Override
    public void unbind() {
        SessionCollectionFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is set to null before the fields are cleared, so a second unbind fails the
        // check above.
        this.target = null;

        target.temperatureAndPulseTabLayout = null;
        target.infoCalbevoTextWrapper = null;
        target.infoCalbevoText = null;
        target.infoCalbevoTextDetail = null;
        target.viewWearStateError = null;
        target.tvWearStateError = null;
        target.graphWrapper = null;
        target.chart = null;
        target.toolbarCaptureVitals = null;
        target.layoutMockButtons = null;
    }
}
