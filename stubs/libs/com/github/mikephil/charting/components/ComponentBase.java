/*
 * Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting.components), which no
 * registry here serves. Own code, written from its callers in src/main/java: a chart part that can be
 * switched off.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
