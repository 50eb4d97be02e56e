/*
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components), which no registry
 * here serves. Own code, written from its callers in src/main/java: the colour key of the sets,
 * drawn under the chart while enabled.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
