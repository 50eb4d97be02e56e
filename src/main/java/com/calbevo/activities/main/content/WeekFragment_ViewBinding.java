/*
 * Looks up the week chart and the no-data text in a layout, stores both on WeekFragment, and sets
 * them back to null when unbound. Unbind may run only once.
 */
package com.calbevo.activities.main.content;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevo.R;
import com.calbevo.view.CalbevoWeekChart;

public final class WeekFragment_ViewBinding implements Unbinder {
    private WeekFragment target;

    public WeekFragment_ViewBinding(WeekFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, so the
        // layout must contain both views with these types.
        target.calbevoWeekChart = Utils.findRequiredViewAsType(source, R.id.calbevo_week_chart, "field 'calbevoWeekChart'", CalbevoWeekChart.class);
        target.noDataTextView = Utils.findRequiredViewAsType(source, R.id.no_data_text, "field 'noDataTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        WeekFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.calbevoWeekChart = null;
        target.noDataTextView = null;
    }
}
