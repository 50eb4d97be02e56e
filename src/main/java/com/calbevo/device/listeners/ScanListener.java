/*
 * Callback contract for a device scan: start and stop notices, and each found device with its
 * power.
 */
package com.calbevo.device.listeners;

import com.calbevo.callbacks.Listener;
import com.calbevo.sdk.communication.Calbevo;

public interface ScanListener extends Listener {
    void onDeviceFound(Calbevo calbevo, Integer power);

    void onDeviceScanStarted();

    void onDeviceScanStopped();
}
