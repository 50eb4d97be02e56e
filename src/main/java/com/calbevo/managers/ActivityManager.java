/*
 * Keeps one lazily created instance that holds an enabled flag and a list of listeners, and
 * dispatchValues and reset call every registered listener in registration order. isConnected and
 * setConnected are a second way to read and set the enabled flag, and the Activity-named add and
 * remove methods hand off to the plain ones.
 */
package com.calbevo.managers;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {
    private boolean enabled;
    private static ActivityManager instance;
    public static ActivityManager getInstance() {
        if(instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isConnected() {
        return isEnabled();
    }

    public interface ActivityListener {
        void onVitalsUpdated(int spo2, int pulse);
        void onVitalsReset();
    }

    /**
     * addListener checks contains first, so an equal listener is registered once and is called
     * once per dispatch.
     */
    List<ActivityListener> listeners = new ArrayList<>();

    /**
     * activity and steps reach each listener as the first and second arguments of onVitalsUpdated.
     */
    public void dispatchValues(int activity, int steps) {
        for(ActivityListener listener : listeners) {
            listener.onVitalsUpdated(activity, steps);
        }
    }

    public void reset() {
        for(ActivityListener listener : listeners) {
            listener.onVitalsReset();
        }
    }

    public void addListener(ActivityListener listener) {
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addActivityListener(ActivityListener listener) {
        addListener(listener);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setConnected(boolean connected) {
        setEnabled(connected);
    }

    public void removeListener(ActivityListener listener) {
        if(listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void removeActivityListener(ActivityListener listener) {
        removeListener(listener);
    }

}
