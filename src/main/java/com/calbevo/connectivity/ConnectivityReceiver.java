/*
 * Broadcast receiver kept as one lazily created instance that passes each broadcast on to
 * registered listeners. On every onReceive it asks NetworkUtils once whether the device is
 * connected, then hands that result to each listener in the order they were added.
 */
package com.calbevo.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbevo.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class ConnectivityReceiver extends BroadcastReceiver {

    private static ConnectivityReceiver instance;

    private List<ConnectivityListener> listeners;

    private ConnectivityReceiver() {

    }

    /**
     * The listener list is created only here, so the receiver must be obtained through this
     * method; the private constructor leaves the list null.
     */
    public static ConnectivityReceiver getInstance() {
        if (instance == null) {
            instance = new ConnectivityReceiver();
            instance.listeners = new ArrayList<>();
        }
        return instance;
    }

    public void addListener(ConnectivityListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectivityListener listener) {
        // Removes only the first matching entry, so a listener added twice stays registered once.
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = NetworkUtils.isConnected(context);

        for (ConnectivityListener listener : listeners) {
            listener.onConnectivityChanged(isConnected);
        }
    }

    public interface ConnectivityListener {

        public void onConnectivityChanged(boolean isConnected);
    }
}
