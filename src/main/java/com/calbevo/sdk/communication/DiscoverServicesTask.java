/*
 * Starts service discovery on the captured connection when run and logs whether the request was
 * accepted; results arrive through the GATT callback's onServicesDiscovered.
 */
package com.calbevo.sdk.communication;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

final class DiscoverServicesTask implements Runnable {
    final BluetoothGatt gatt;

    DiscoverServicesTask(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    @Override
    public final void run() {
        Log.d("BluetoothGatt", "Discover Services started: " + gatt.discoverServices());
    }
}
