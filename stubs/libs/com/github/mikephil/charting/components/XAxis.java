/*
 * Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting.components), which no registry
 * here serves. Own code, written from its callers in src/main/java: the horizontal axis, drawn at the
 * bottom.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
