/*
 * Callback contract declaring onConnected2 and onDisconnected2 for connection events.
 */
package com.calbevo.device.listeners;

import com.calbevo.callbacks.Listener;

public interface ConnectionListener extends Listener {
    void onConnected2();

    void onDisconnected2();
}
