/*
 * Checks how CalbevoPeripheral splits commands into GATT write packets, using Robolectric's shadow
 * Bluetooth device and GATT. Each test connects for the ECG signal and offers a discoverable
 * service with one writable, notifying characteristic. It then discovers services so the
 * peripheral can find that characteristic. The shadow's write result decides whether writes
 * complete. With an error result, packets stay in the peripheral's writing queue, which the first
 * test reads back. With success, the second test reads the bytes that actually reached the GATT.
 */
package com.calbevo.sdk.communication

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import androidx.test.core.app.ApplicationProvider
import java.util.EnumSet
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CalbevoPeripheralTest {

    @Test
    fun commandIsQueuedInZeroPaddedChunksOfChunkSize() {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        val peripheral = CalbevoPeripheral(ApplicationProvider.getApplicationContext(), device)
        peripheral.connect(EnumSet.of(Signal.ecg), false, null)
        // single() also asserts that connect opened exactly one GATT client.
        val gatt = shadowOf(device).bluetoothGatts.single()
        val service = BluetoothGattService(UUID.fromString("44366e80-cf3a-11e1-9ab4-0002a5d5c51b"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.addCharacteristic(BluetoothGattCharacteristic(UUID.fromString("51366e80-cf3a-11e1-9ab4-0002a5d5c51b"),
            BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE))
        shadowOf(gatt).addDiscoverableService(service)
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN) // no write completes
        gatt.discoverServices()

        val message = ByteArray(45) { (it + 1).toByte() }
        peripheral.setChunkSize(18) // what Calbevo sets for firmware below 2.2.2
        peripheral.sendData(message, message.size)

        @Suppress("UNCHECKED_CAST")
        val chunks = (CalbevoPeripheral.getWritingQueue(peripheral) as List<ByteArray>).map { it.toList() }
        // 45 bytes in chunks of 18 give 18 + 18 + 9, and the last chunk is padded with 9 zero
        // bytes to the full chunk size.
        val expected = listOf(message.copyOfRange(0, 18), message.copyOfRange(18, 36), message.copyOfRange(36, 45) + ByteArray(9))
        assertEquals(expected.map { it.toList() }, chunks)
    }

    @Test
    fun afterTheLinkDropsWithAPacketInFlightAReconnectWritesNewPackets() {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        val peripheral = CalbevoPeripheral(ApplicationProvider.getApplicationContext(), device)
        // Each call opens a new GATT client on the same device, so last() picks the one just
        // created.
        fun connect(writeResult: Int): BluetoothGatt {
            peripheral.connect(EnumSet.of(Signal.ecg), false, null)
            val gatt = shadowOf(device).bluetoothGatts.last()
            val service = BluetoothGattService(UUID.fromString("44366e80-cf3a-11e1-9ab4-0002a5d5c51b"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
            service.addCharacteristic(BluetoothGattCharacteristic(UUID.fromString("51366e80-cf3a-11e1-9ab4-0002a5d5c51b"),
                BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE))
            shadowOf(gatt).addDiscoverableService(service)
            shadowOf(gatt).setWriteCharacteristicResult(writeResult)
            gatt.discoverServices()
            return gatt
        }
        connect(BluetoothStatusCodes.ERROR_UNKNOWN) // this write never completes
        peripheral.sendData(byteArrayOf(1, 2), 2)
        // Drops the link while the first packet is still unconfirmed. The reconnect below must
        // still get new packets written.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)

        val gatt = connect(BluetoothStatusCodes.SUCCESS)
        peripheral.sendData(byteArrayOf(3, 4), 2)

        // latestWrittenBytes holds the most recent write on the new GATT. Two bytes plus 18 zeros
        // means packets of 20 bytes when setChunkSize was not called.
        assertEquals((byteArrayOf(3, 4) + ByteArray(18)).toList(), shadowOf(gatt).latestWrittenBytes?.toList())
    }
}
