/*
 * Stand-in for MPAndroidChart's ILineDataSet (com.github.mikephil.charting.interfaces.datasets),
 * which no registry here serves. Own code, written from its callers in src/main/java and from what
 * LineData and LineChart of this stand-in need to draw a set.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    void addEntry(Entry e);

    /** Removes the first entry; false when the set is empty. */
    boolean removeFirst();

    /** Recomputes the bounds from the entries. */
    void notifyDataSetChanged();

    String getLabel();

    int getColor();

    /** Line width in dp. */
    float getLineWidth();

    LineDataSet.Mode getMode();

    boolean isDrawCirclesEnabled();

    boolean isDrawCircleHoleEnabled();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();
}
