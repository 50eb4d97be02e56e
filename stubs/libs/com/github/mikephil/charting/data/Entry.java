/*
 * Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting.data.Entry), which no registry
 * here serves. Own code, written from its callers in src/main/java: one point of a line, x and y.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
