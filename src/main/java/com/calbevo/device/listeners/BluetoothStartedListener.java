/*
 * Callback contract signalling that Bluetooth has started.
 */
package com.calbevo.device.listeners;

import com.calbevo.callbacks.Listener;

public interface BluetoothStartedListener extends Listener {
    void onBluetoothStarted();
}
