/*
 * Writes one captured descriptor on a captured GATT connection when run; CalbevoPeripheral posts
 * it to the main looper to delay each notification subscription.
 */
package com.calbevo.sdk.communication;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

final class DescriptorWriteTask implements Runnable {
    final BluetoothGatt gatt;
    final BluetoothGattDescriptor descriptor;

    DescriptorWriteTask(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        this.gatt = gatt;
        this.descriptor = descriptor;
    }

    @Override
    public final void run() {
        gatt.writeDescriptor(descriptor);
    }
}
