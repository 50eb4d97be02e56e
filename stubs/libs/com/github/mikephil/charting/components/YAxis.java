/*
 * Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components), which no registry
 * here serves. Own code, written from its callers in src/main/java: a vertical axis, on the left or
 * the right side of the chart.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    /** Which side of the chart the axis is drawn on. */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency side;

    public YAxis(AxisDependency side) {
        this.side = side;
    }

    public AxisDependency getAxisDependency() {
        return side;
    }
}
