/*
 * Drives one Bluetooth LE device as its GATT callback. connect opens the link, and once it is up,
 * service discovery is posted; onServicesDiscovered then fills a read queue and a notification
 * queue for the requested signals. processNextGattOperation runs one operation at a time, with
 * each read or descriptor completion calling it again, and it ends by writing a timestamp or by
 * telling the delegate the peripheral is connected. Incoming notifications are routed to the
 * delegate by characteristic UUID and counted into a rolling byte rate. Outgoing data is cut into
 * fixed-size packets that are written one at a time, each write completion releasing the next.
 */
package com.calbevo.sdk.communication;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.UUID;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CalbevoPeripheral extends BluetoothGattCallback {
    /**
     * Used by the static initializers below to expand 16-bit UUIDs, so it must be initialized
     * before them, which its textual position first in the class ensures.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it turns on notifications at the device.
     */
    private static final UUID clientConfigDescriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Vendor service holding the battery, skin temperature, ECG, respiration, command, control,
     * sound volume and pressure characteristics; discovery treats its absence as fatal for the
     * connection.
     */
    private static final UUID calbevoServiceUuid = UUID.fromString("44366e80-cf3a-11e1-9ab4-0002a5d5c51b");
    private static final UUID batteryUuid = UUID.fromString("47366e80-cf3a-11e1-9ab4-0002a5d5c51b");
    private static final UUID skinTemperatureUuid = UUID.fromString("45366e80-cf3a-11e1-9ab4-0002a5d5c51b");
    private static final UUID ecgUuid = UUID.fromString("46366e80-cf3a-11e1-9ab4-0002a5d5c51b");
    private static final UUID respirationUuid = UUID.fromString("48366e80-cf3a-11e1-9ab4-0002a5d5c51b");
    /**
     * sendData packets are written to this characteristic, and it is also subscribed, its
     * notifications arriving as didReceiveCMD.
     */
    private static final UUID cmdUuid = UUID.fromString("51366E80-CF3A-11E1-9AB4-0002A5D5C51B");
    /**
     * Subscribed whenever the vendor service exposes it, with no Signal check; its notifications
     * match no branch in onCharacteristicChanged and are only counted in the byte rate.
     */
    private static final UUID controlUuid = UUID.fromString("50366e80-cf3a-11e1-9ab4-0002a5d5c51b");
    private static final UUID soundVolumeUuid = UUID.fromString("52366E80-CF3A-11E1-9AB4-0002A5D5C51B");
    private static final UUID pressureUuid = UUID.fromString("53366E80-CF3A-11E1-9AB4-0002A5D5C51B");
    /**
     * 16-bit assigned numbers for the standard Heart Rate, Device Information, Health Thermometer
     * and Current Time services and their characteristics, expanded to full UUIDs by Companion.
     */
    private static final UUID heartRateServiceUuid = Companion.shortUuid(companion, "180D");
    private static final UUID heartRateMeasurementUuid = Companion.shortUuid(companion, "2A37");
    private static final UUID deviceInfoServiceUuid = Companion.shortUuid(companion, "180A");
    private static final UUID manufacturerNameUuid = Companion.shortUuid(companion, "2A29");
    private static final UUID serialNumberUuid = Companion.shortUuid(companion, "2A25");
    private static final UUID firmwareRevisionUuid = Companion.shortUuid(companion, "2A26");
    private static final UUID hardwareRevisionUuid = Companion.shortUuid(companion, "2A27");
    /**
     * Vendor motion service; discovery looks inside it for the activity, steps, orientation and
     * IMU characteristics.
     */
    private static final UUID motionServiceUuid = UUID.fromString("60366E80-CF3A-11E1-9AB4-0002A5D5C51B");
    private static final UUID activityUuid = UUID.fromString("61366E80-CF3A-11E1-9AB4-0002A5D5C51B");
    private static final UUID stepsUuid = UUID.fromString("62366E80-CF3A-11E1-9AB4-0002A5D5C51B");
    private static final UUID orientationUuid = UUID.fromString("63366E80-CF3A-11E1-9AB4-0002A5D5C51B");
    private static final UUID imuUuid = UUID.fromString("49366e80-cf3a-11e1-9ab4-0002a5d5c51b");
    private static final UUID healthThermometerServiceUuid = Companion.shortUuid(companion, "1809");
    private static final UUID temperatureMeasurementUuid = Companion.shortUuid(companion, "2A1C");
    private static final UUID currentTimeServiceUuid = Companion.shortUuid(companion, "1805");
    /**
     * Subscribed during setup and then written by writeTimestamp with a 4-byte value; the
     * completion of that write is what reports the connection to the delegate.
     */
    private static final UUID currentTimeUuid = Companion.shortUuid(companion, "2A2B");
    private final Context context;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    /**
     * Set true on a successful connected state and false on every disconnect or error path; it
     * gates disconnect and getByteRate.
     */
    private boolean connected;
    private CalbevoPeripheralDelegate delegate;
    /**
     * Non-null only after discovery finds Current Time; it decides whether setup ends with a
     * timestamp write or with an immediate didConnectPeripheral.
     */
    private BluetoothGattCharacteristic currentTimeCharacteristic;
    /**
     * Write target for sendData; it stays null until discovery, so sendData does nothing before
     * then.
     */
    private BluetoothGattCharacteristic commandCharacteristic;
    /**
     * Starts with CMD, and connect only adds to it, so signals requested in earlier connect calls
     * stay enabled for later ones.
     */
    private EnumSet<Signal> enabledSignals;
    /**
     * Bytes received since the last rate sample; reset to zero each time updateByteRate takes a
     * sample.
     */
    private long byteCount;
    private long lastRateTimestamp;
    private float byteRate;
    /**
     * Ring of five rate samples in bytes per second; sampleIndex is the next slot to overwrite,
     * and byteRate is the mean of all five.
     */
    private final float[] rateSamples;
    private int sampleIndex;
    /**
     * Packet length for sendData; 20 by default, and it is also the modulus there, so it must be
     * at least 1.
     */
    private int chunkSize;
    /**
     * Device information characteristics waiting to be read; filled by discovery and drained one
     * per processNextGattOperation call.
     */
    private final LinkedList<BluetoothGattCharacteristic> readQueue;
    /**
     * Characteristics whose notifications still need enabling, in discovery order; drained one per
     * processNextGattOperation call after the reads are done.
     */
    private final LinkedList<BluetoothGattCharacteristic> notificationQueue;
    /**
     * Pause before the next queued packet is sent after a write completes.
     */
    private final long writeDelayMs;
    /**
     * Pause before each descriptor write, each characteristic read and service discovery.
     */
    private final long notificationDelayMs;
    /**
     * Outgoing packets. Index 0 is the packet being written and stays there until its write
     * completes. Every access is synchronized on this instance, because both callbacks and
     * main-looper tasks use it.
     */
    private ArrayList<byte[]> writingQueue;

    /**
     * Only stores state; nothing talks to the device until connect. CMD is enabled from the start,
     * so discovery always captures the command characteristic when it is present.
     */
    public CalbevoPeripheral(Context context, BluetoothDevice bluetoothDevice) {
        super();
        this.context = context;
        this.device = bluetoothDevice;
        this.chunkSize = 20;
        this.enabledSignals = EnumSet.of(Signal.CMD);
        this.readQueue = new LinkedList<BluetoothGattCharacteristic>();
        this.notificationQueue = new LinkedList<BluetoothGattCharacteristic>();
        this.writingQueue = new ArrayList<byte[]>();
        this.rateSamples = new float[5];
        this.writeDelayMs = 50L;
        this.notificationDelayMs = 100L;
    }

    /**
     * Lets the anonymous read task in processNextGattOperation reach the queue.
     */
    public static final LinkedList getReadQueue(CalbevoPeripheral peripheral) {
        return peripheral.readQueue;
    }

    /**
     * Pops the head of notificationQueue, so the queue must be non-empty, which
     * processNextGattOperation checks first. The subscription is switched on locally and the
     * descriptor value set at once, but the descriptor write itself is posted to the main looper
     * after notificationDelayMs. Its completion in onDescriptorWrite moves the chain to the next
     * operation.
     */
    private void enableNextNotification(BluetoothGatt bluetoothGatt) {
        BluetoothGattCharacteristic bluetoothGattCharacteristic = this.notificationQueue.removeFirst();
        bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
        BluetoothGattDescriptor bluetoothGattDescriptor = null;
        if (bluetoothGattCharacteristic != null) {
            bluetoothGattDescriptor = bluetoothGattCharacteristic.getDescriptor(clientConfigDescriptorUuid);
        }

        if (bluetoothGattDescriptor != null) {
            bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }

        (new Handler(Looper.getMainLooper())).postDelayed(new DescriptorWriteTask(bluetoothGatt, bluetoothGattDescriptor), this.notificationDelayMs);
    }

    /**
     * Used by the delayed task in onCharacteristicWrite to send the current queue head; it writes
     * directly and leaves the queue unchanged.
     */
    public static final void sendPacket(CalbevoPeripheral peripheral, byte[] bArr) {
        peripheral.writeCommand(bArr);
    }

    /**
     * A non-empty queue means a write is already in flight, so the packet only waits; otherwise it
     * is both queued and written now. Either way it stays in the queue until onCharacteristicWrite
     * removes it, so packets go out in order, each released by the previous write's completion.
     */
    private synchronized void enqueueWrite(byte[] bArr) {
        if (this.writingQueue.size() > 0) {
            this.writingQueue.add(bArr);
        } else {
            this.writingQueue.add(bArr);
            this.writeCommand(bArr);
        }

    }

    public static final ArrayList getWritingQueue(CalbevoPeripheral peripheral) {
        return peripheral.writingQueue;
    }

    /**
     * Runs the next setup step: reads first, then notification subscriptions, then a final step.
     * Each read is posted after notificationDelayMs, and its result in onCharacteristicRead calls
     * back here, as does each descriptor write, so the queues drain one operation at a time. When
     * both queues are empty, a device without Current Time is reported connected at once;
     * otherwise the delegate's time is written and onCharacteristicWrite reports the connection.
     * With no delegate in that second case, nothing further happens.
     */
    private void processNextGattOperation(BluetoothGatt bluetoothGatt) {
        if (!this.readQueue.isEmpty()) {
            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    bluetoothGatt.readCharacteristic((BluetoothGattCharacteristic) CalbevoPeripheral.getReadQueue(CalbevoPeripheral.this).removeFirst());
                }
            }, this.notificationDelayMs);
        } else if (!this.notificationQueue.isEmpty()) {
            this.enableNextNotification(bluetoothGatt);
        } else {
            CalbevoPeripheralDelegate calbevoPeripheralDelegate;
            if (this.currentTimeCharacteristic == null) {
                calbevoPeripheralDelegate = this.delegate;
                if (calbevoPeripheralDelegate != null) {
                    calbevoPeripheralDelegate.didConnectPeripheral();
                }
            } else {
                calbevoPeripheralDelegate = this.delegate;
                if (calbevoPeripheralDelegate != null) {
                    this.writeTimestamp(calbevoPeripheralDelegate.getCurrentTime());
                }
            }

        }
    }

    /**
     * Sets the payload on the command characteristic and starts the write; the writingQueue
     * bookkeeping is left to the callers.
     */
    private void writeCommand(byte[] bArr) {
        BluetoothGattCharacteristic bluetoothGattCharacteristic = this.commandCharacteristic;
        if (bluetoothGattCharacteristic != null) {
            bluetoothGattCharacteristic.setValue(bArr);
        }

        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt != null) {
            bluetoothGatt.writeCharacteristic(this.commandCharacteristic);
        }

    }

    /**
     * Takes a sample only when more than half a second has passed since the last one, so
     * notifications in between only add to byteCount. Example: 1,200 bytes over 0.6 s gives a
     * 2,000 B/s sample, and if the other four slots are 0, byteRate becomes 400. Slots not yet
     * filled count as 0. Because lastRateTimestamp starts at 0, the first sample divides by the
     * whole epoch time and comes out close to 0.
     */
    private synchronized void updateByteRate() {
        long currentTime = System.currentTimeMillis();
        float timeDiff = (float) (currentTime - this.lastRateTimestamp) / 1000.0F;
        if (timeDiff > 0.5F) {
            this.rateSamples[this.sampleIndex] = (float) this.byteCount / timeDiff;
            this.byteCount = 0L;
            this.sampleIndex = (this.sampleIndex + 1) % 5;
            float avgRate = 0.0F;

            for (int i = 0; i <= 4; ++i) {
                avgRate += this.rateSamples[i];
            }

            this.byteRate = avgRate / (float) 5;
            this.lastRateTimestamp = currentTime;
        }
    }

    /**
     * Only asks for the disconnect; onConnectionStateChange closes the connection and informs the
     * delegate. Does nothing unless the link is marked connected.
     */
    public final void disconnect() {
        if (this.connected) {
            BluetoothGatt gatt = this.gatt;
            if (gatt != null) {
                gatt.disconnect();
            }
        }

    }

    /**
     * Takes effect on the next sendData call.
     */
    public final void setChunkSize(int i) {
        this.chunkSize = i;
    }

    /**
     * The new device is used on the next connect; an open connection is not affected.
     */
    public final void setDevice(BluetoothDevice bluetoothDevice) {
        this.device = bluetoothDevice;
    }

    /**
     * Clears all three queues so nothing from an earlier session runs, taking the lock for
     * writingQueue as its other users do. The requested signals are added to enabledSignals, which
     * decides what discovery subscribes to. autoConnect is false, and priority 1 is
     * BluetoothGatt.CONNECTION_PRIORITY_HIGH. Progress then comes through this object's callbacks.
     */
    public final void connect(EnumSet<Signal> enumSet, boolean enable, CalbevoPeripheralDelegate calbevoPeripheralDelegate) {
        this.delegate = calbevoPeripheralDelegate;
        this.notificationQueue.clear();
        this.readQueue.clear();
        synchronized (this) {
            this.writingQueue.clear();
        }
        Iterator<Signal> signalIterator = enumSet.iterator();

        while (signalIterator.hasNext()) {
            Signal signal = signalIterator.next();
            this.enabledSignals.add(signal);
        }

        this.gatt = device.connectGatt(context, false, this);
        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt != null) {
            bluetoothGatt.requestConnectionPriority(1);
        }

    }

    /**
     * Copies the first length bytes of messages into chunkSize packets, so length must not exceed
     * messages.length. Example with chunkSize 20 and length 45: two full packets, then one with 5
     * data bytes and 15 zero bytes. A length of 0 sends nothing. Does nothing before discovery has
     * found the command characteristic.
     */
    public final void sendData(byte[] messages, int length) {
        if (commandCharacteristic == null) {
            return;
        }

        byte[] bArr = new byte[this.chunkSize];
        // Writes zero to every element, since nextIndex * 0 is always 0.
        for(int nextIndex = 0; nextIndex < bArr.length;) {
            int index = nextIndex++;
            bArr[index] = (byte)(nextIndex * 0);
        }

        int itemsInPacket = 0;

        // Split the message into chunkSize packets, zero-padding the last one
        for(int nextOffset = 0; nextOffset < length;) {
            int offset = nextOffset++;
            // offset % chunkSize is the position inside the current packet; for example, offset 23
            // with chunkSize 20 lands at index 3 of the second packet.
            bArr[offset % chunkSize] = messages[offset];
            if (++itemsInPacket == chunkSize) {
                // A copy is queued because bArr is reused for the next packet while the queued
                // array waits to be sent.
                enqueueWrite(bArr.clone());
                Arrays.fill(bArr, 0, chunkSize, (byte) 0);
                itemsInPacket = 0;
            }
        }

        if (itemsInPacket != 0) {
            // Zeroes everything after the last data byte, so the final packet is always chunkSize
            // bytes long.
            Arrays.fill(bArr, itemsInPacket, chunkSize, (byte) 0);
            enqueueWrite(bArr.clone());
        }

    }

    public final BluetoothDevice getDevice() {
        return this.device;
    }

    /**
     * Does nothing without a Current Time characteristic. The write bypasses writingQueue, and
     * onCharacteristicWrite recognizes its completion by UUID and then reports the connection.
     * Example: 258 is sent as the bytes 2, 1, 0, 0.
     */
    public final void writeTimestamp(int timestamp) {
        if (this.currentTimeCharacteristic == null) {
            return;
        }

        byte[] bArr = new byte[4];
        // Zero-fills the buffer; every byte is overwritten below.
        for(int nextIndex = 0; nextIndex < 4;) {
            int index = nextIndex++;
            bArr[index] = (byte)(nextIndex * 0);
        }

        // Little-endian encoding of the timestamp
        bArr[0] = (byte)(timestamp & 255);
        bArr[1] = (byte) (timestamp >>> 8 & 255);
        bArr[2] = (byte)(timestamp >>> 16 & 255);
        bArr[3] = (byte)(timestamp >>> 24 & 255);

        BluetoothGattCharacteristic bluetoothGattCharacteristic = this.currentTimeCharacteristic;
        if (bluetoothGattCharacteristic != null) {
            bluetoothGattCharacteristic.setValue(bArr);
        }

        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt != null) {
            bluetoothGatt.writeCharacteristic(this.currentTimeCharacteristic);
        }

    }

    /**
     * Returns 0 while not connected; otherwise the last average, which only changes when
     * notifications arrive.
     */
    public final float getByteRate() {
        return !this.connected ? 0.0F : this.byteRate;
    }

    /**
     * Routes each notification to one delegate method by UUID. A null value, or a UUID with no
     * branch such as control or Current Time, dispatches nothing. Every notification still adds
     * its length to byteCount (0 when the value is null) before the rate is updated.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        UUID uuid = characteristic.getUuid();
        byte[] data = characteristic.getValue();
        if (data != null) {
            CalbevoPeripheralDelegate calbevoPeripheralDelegate;
            // Intrinsics.areEqual compares with equals and accepts nulls.
            if (Intrinsics.areEqual(uuid, CalbevoPeripheral.batteryUuid)) {
                calbevoPeripheralDelegate = this.delegate;
                if (calbevoPeripheralDelegate != null) {
                    calbevoPeripheralDelegate.didReceiveBatteryStatus(data);
                }
            } else if (Intrinsics.areEqual(uuid, CalbevoPeripheral.skinTemperatureUuid)) {
                calbevoPeripheralDelegate = this.delegate;
                if (calbevoPeripheralDelegate != null) {
                    calbevoPeripheralDelegate.didReceiveSkinTemperature(data);
                }
            } else if (Intrinsics.areEqual(uuid, CalbevoPeripheral.ecgUuid)) {
                calbevoPeripheralDelegate = this.delegate;
                if (calbevoPeripheralDelegate != null) {
                    calbevoPeripheralDelegate.didReceiveECG(data);
                }
            } else if (Intrinsics.areEqual(uuid, CalbevoPeripheral.respirationUuid)) {
                calbevoPeripheralDelegate = this.delegate;
                if (calbevoPeripheralDelegate != null) {
                    calbevoPeripheralDelegate.didReceiveRespiration(data);
                }
            } else if (Intrinsics.areEqual(uuid, CalbevoPeripheral.imuUuid)) {
                calbevoPeripheralDelegate = this.delegate;
                if (calbevoPeripheralDelegate != null) {
                    calbevoPeripheralDelegate.didReceiveIMUValues(data);
                }
            } else if (Intrinsics.areEqual(uuid, CalbevoPeripheral.orientationUuid)) {
                calbevoPeripheralDelegate = this.delegate;
                if (calbevoPeripheralDelegate != null) {
                    calbevoPeripheralDelegate.didReceiveOrientation(data);
                }
            } else if (Intrinsics.areEqual(uuid, CalbevoPeripheral.heartRateMeasurementUuid)) {
                calbevoPeripheralDelegate = this.delegate;
                if (calbevoPeripheralDelegate != null) {
                    calbevoPeripheralDelegate.didReceiveHeartRateData(data);
                }
            } else if (Intrinsics.areEqual(uuid, CalbevoPeripheral.stepsUuid)) {
                calbevoPeripheralDelegate = this.delegate;
                if (calbevoPeripheralDelegate != null) {
                    calbevoPeripheralDelegate.didReceiveSteps(data);
                }
            } else if (Intrinsics.areEqual(uuid, CalbevoPeripheral.activityUuid)) {
                calbevoPeripheralDelegate = this.delegate;
                if (calbevoPeripheralDelegate != null) {
                    calbevoPeripheralDelegate.didReceiveActivity(data);
                }
            } else if (Intrinsics.areEqual(uuid, CalbevoPeripheral.temperatureMeasurementUuid)) {
                calbevoPeripheralDelegate = this.delegate;
                if (calbevoPeripheralDelegate != null) {
                    calbevoPeripheralDelegate.didReceiveHealthThermometer(data);
                }
            } else if (Intrinsics.areEqual(uuid, CalbevoPeripheral.cmdUuid)) {
                calbevoPeripheralDelegate = this.delegate;
                if (calbevoPeripheralDelegate != null) {
                    calbevoPeripheralDelegate.didReceiveCMD(data);
                }
            } else if (Intrinsics.areEqual(uuid, CalbevoPeripheral.soundVolumeUuid)) {
                calbevoPeripheralDelegate = this.delegate;
                if (calbevoPeripheralDelegate != null) {
                    calbevoPeripheralDelegate.didReceiveSoundVolume(data);
                }
            } else if (Intrinsics.areEqual(uuid, CalbevoPeripheral.pressureUuid)) {
                calbevoPeripheralDelegate = this.delegate;
                if (calbevoPeripheralDelegate != null) {
                    calbevoPeripheralDelegate.didReceivePressure(data);
                }
            }
        }

        this.byteCount += (data!= null)? (long)data.length: 0L;
        this.updateByteRate();
    }

    /**
     * Dispatches device information values by UUID when a value is present, then advances the
     * setup chain; without that call, the remaining reads, subscriptions and final step would
     * never run.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        UUID uuid = characteristic.getUuid();
        byte[] data = characteristic.getValue();
        if (data != null) {
            CalbevoPeripheralDelegate calbevoPeripheralDelegate;
            if (Intrinsics.areEqual(uuid, CalbevoPeripheral.manufacturerNameUuid)) {
                calbevoPeripheralDelegate = this.delegate;
                if (calbevoPeripheralDelegate != null) {
                    calbevoPeripheralDelegate.onManufactureNamePacket(data);
                }
            } else if (Intrinsics.areEqual(uuid, CalbevoPeripheral.serialNumberUuid)) {
                calbevoPeripheralDelegate = this.delegate;
                if (calbevoPeripheralDelegate != null) {
                    calbevoPeripheralDelegate.onSerialNumberPacket(data);
                }
            } else if (Intrinsics.areEqual(uuid, CalbevoPeripheral.firmwareRevisionUuid)) {
                calbevoPeripheralDelegate = this.delegate;
                if (calbevoPeripheralDelegate != null) {
                    calbevoPeripheralDelegate.onFirmwareRevisionPacket(data);
                }
            } else if (Intrinsics.areEqual(uuid, CalbevoPeripheral.hardwareRevisionUuid)) {
                calbevoPeripheralDelegate = this.delegate;
                if (calbevoPeripheralDelegate != null) {
                    calbevoPeripheralDelegate.onHardwareRevisionPacket(data);
                }
            }
        }

        this.processNextGattOperation(gatt);
    }

    /**
     * A completed Current Time write ends setup and reports the connection. Any other completion
     * is taken as the queue head's: the head is removed, and if packets remain, the next head is
     * sent after writeDelayMs. remove(0) expects the queue to still hold that packet.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.d("BluetoothGatt", "onCharacteristicWrite status: " + status);
        UUID characteristicUuid = characteristic != null ? characteristic.getUuid() : null;
        if (Intrinsics.areEqual(characteristicUuid, CalbevoPeripheral.currentTimeUuid)) {
            CalbevoPeripheralDelegate calbevoPeripheralDelegate = this.delegate;
            if (calbevoPeripheralDelegate != null) {
                calbevoPeripheralDelegate.didConnectPeripheral();
            }
        } else {
            synchronized (this) {
                this.writingQueue.remove(0);
                if (this.writingQueue.size() > 0) {
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // Checks again under the lock, because connect may have cleared the
                            // queue during the delay.
                            synchronized (CalbevoPeripheral.this) {
                                if (!CalbevoPeripheral.getWritingQueue(CalbevoPeripheral.this).isEmpty()) {
                                    CalbevoPeripheral.sendPacket(CalbevoPeripheral.this, (byte[]) CalbevoPeripheral.getWritingQueue(CalbevoPeripheral.this).get(0));
                                }
                            }
                        }
                    }, this.writeDelayMs);
                }
            }
        }

    }

    /**
     * Status 0 is GATT_SUCCESS, and newState 0 and 2 are the disconnected and connected states. On
     * a successful connect, discovery is posted after notificationDelayMs. On a successful
     * disconnect, or on any non-zero status, the connection is closed and the delegate told;
     * failures first report an error.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        CalbevoPeripheralDelegate calbevoPeripheralDelegate;
        if (status == 0) {
            if (newState == 0) {
                this.connected = false;
                gatt.disconnect();
                gatt.close();
                calbevoPeripheralDelegate = this.delegate;
                if (calbevoPeripheralDelegate != null) {
                    calbevoPeripheralDelegate.didDisconnectPeripheral();
                }
            } else if (newState == 2) {
                this.connected = true;
                (new Handler(Looper.getMainLooper())).postDelayed(new DiscoverServicesTask(gatt), this.notificationDelayMs);
            }
        } else {
            calbevoPeripheralDelegate = this.delegate;
            if (calbevoPeripheralDelegate != null) {
                calbevoPeripheralDelegate.didReceiveError("Disconnection created: newState: " + newState + " status: " + status);
            }

            this.connected = false;
            gatt.disconnect();
            gatt.close();
            // Only these two statuses also ask the delegate to reconnect, before
            // didDisconnectPeripheral is called.
            if (status == 8 || status == 22) {
                calbevoPeripheralDelegate = this.delegate;
                if (calbevoPeripheralDelegate != null) {
                    calbevoPeripheralDelegate.reconnect();
                }
            }

            calbevoPeripheralDelegate = this.delegate;
            if (calbevoPeripheralDelegate != null) {
                calbevoPeripheralDelegate.didDisconnectPeripheral();
            }
        }

    }

    /**
     * 257 is BluetoothGatt.GATT_FAILURE, and that failure is logged and a disconnect requested.
     * The chain is advanced in every case, so the remaining operations are still issued.
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        if (status == 257) {
            String message = "Failed to write descriptor: " + descriptor.getUuid() + " status: " + status;
            System.out.println(message);
            gatt.disconnect();
        }
        this.processNextGattOperation(gatt);
    }

    /**
     * Builds the setup work and starts it. Device information characteristics go to the read
     * queue. Characteristics for enabled signals, the control characteristic and Current Time go
     * to the notification queue, in the order the services are checked here. Missing standard or
     * motion services are only logged, but a missing vendor service closes the connection and
     * returns before anything queued runs. Current Time is checked last, so its subscription is
     * the last one made.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        BluetoothGattService bluetoothGattService = gatt.getService(CalbevoPeripheral.deviceInfoServiceUuid);
        Iterator<BluetoothGattCharacteristic> characteristicIterator;
        BluetoothGattCharacteristic bluetoothGattCharacteristic;
        if (bluetoothGattService != null) {
            characteristicIterator = bluetoothGattService.getCharacteristics().iterator();

            while (characteristicIterator.hasNext()) {
                bluetoothGattCharacteristic = characteristicIterator.next();
                UUID characteristicUuid = bluetoothGattCharacteristic.getUuid();
                if (Intrinsics.areEqual(characteristicUuid, CalbevoPeripheral.manufacturerNameUuid) || Intrinsics.areEqual(characteristicUuid, CalbevoPeripheral.serialNumberUuid) || Intrinsics.areEqual(characteristicUuid, CalbevoPeripheral.firmwareRevisionUuid) || Intrinsics.areEqual(characteristicUuid, CalbevoPeripheral.hardwareRevisionUuid)) {
                    this.readQueue.add(bluetoothGattCharacteristic);
                }
            }
        } else {
            Log.d(CalbevoPeripheral.class.getSimpleName(), "Device information service not found on device");
        }

        bluetoothGattService = gatt.getService(CalbevoPeripheral.heartRateServiceUuid);
        if (bluetoothGattService != null) {
            characteristicIterator = bluetoothGattService.getCharacteristics().iterator();

            while (characteristicIterator.hasNext()) {
                bluetoothGattCharacteristic = characteristicIterator.next();
                if (Intrinsics.areEqual(bluetoothGattCharacteristic.getUuid(), CalbevoPeripheral.heartRateMeasurementUuid) && this.enabledSignals.contains(Signal.heartRate)) {
                    this.notificationQueue.add(bluetoothGattCharacteristic);
                }
            }
        } else {
            Log.d(CalbevoPeripheral.class.getSimpleName(), "Heart Rate service not found on device");
        }

        bluetoothGattService = gatt.getService(CalbevoPeripheral.motionServiceUuid);
        if (bluetoothGattService != null) {
            characteristicIterator = bluetoothGattService.getCharacteristics().iterator();

            while (characteristicIterator.hasNext()) {
                bluetoothGattCharacteristic = characteristicIterator.next();
                // Skips the characteristic unless it matches one pair: activity with
                // Signal.activity, orientation with Signal.orientation, steps with Signal.steps,
                // or IMU with Signal.motion.
                if ((!Intrinsics.areEqual(bluetoothGattCharacteristic.getUuid(), CalbevoPeripheral.activityUuid) || !this.enabledSignals.contains(Signal.activity)) && (!Intrinsics.areEqual(bluetoothGattCharacteristic.getUuid(), CalbevoPeripheral.orientationUuid) || !this.enabledSignals.contains(Signal.orientation)) && (!Intrinsics.areEqual(bluetoothGattCharacteristic.getUuid(), CalbevoPeripheral.stepsUuid) || !this.enabledSignals.contains(Signal.steps)) && (!Intrinsics.areEqual(bluetoothGattCharacteristic.getUuid(), CalbevoPeripheral.imuUuid) || !this.enabledSignals.contains(Signal.motion))) {
                    continue;
                }

                this.notificationQueue.add(bluetoothGattCharacteristic);
            }
        } else {
            Log.d(CalbevoPeripheral.class.getSimpleName(), "Motion service not found on device");
        }

        bluetoothGattService = gatt.getService(CalbevoPeripheral.healthThermometerServiceUuid);
        if (bluetoothGattService != null) {
            characteristicIterator = bluetoothGattService.getCharacteristics().iterator();

            while (characteristicIterator.hasNext()) {
                bluetoothGattCharacteristic = characteristicIterator.next();
                if (Intrinsics.areEqual(bluetoothGattCharacteristic.getUuid(), CalbevoPeripheral.temperatureMeasurementUuid) && this.enabledSignals.contains(Signal.healthThermometer)) {
                    this.notificationQueue.add(bluetoothGattCharacteristic);
                }
            }
        } else {
            Log.d(CalbevoPeripheral.class.getSimpleName(), "Health Thermometer service not found on device");
        }

        bluetoothGattService = gatt.getService(CalbevoPeripheral.calbevoServiceUuid);
        if (bluetoothGattService != null) {
            characteristicIterator = bluetoothGattService.getCharacteristics().iterator();

            while (characteristicIterator.hasNext()) {
                bluetoothGattCharacteristic = characteristicIterator.next();
                // Battery, skin temperature, ECG or respiration is queued at once when its signal
                // (battery, temperature, ecg, respiration) is enabled. Otherwise, the command
                // characteristic is kept for writing and then falls through to be queued as well.
                // Sound volume and pressure are queued when their signals are enabled, control
                // always, and everything else is skipped.
                if ((!Intrinsics.areEqual(bluetoothGattCharacteristic.getUuid(), CalbevoPeripheral.batteryUuid) || !this.enabledSignals.contains(Signal.battery)) && (!Intrinsics.areEqual(bluetoothGattCharacteristic.getUuid(), CalbevoPeripheral.skinTemperatureUuid) || !this.enabledSignals.contains(Signal.temperature)) && (!Intrinsics.areEqual(bluetoothGattCharacteristic.getUuid(), CalbevoPeripheral.ecgUuid) || !this.enabledSignals.contains(Signal.ecg)) && (!Intrinsics.areEqual(bluetoothGattCharacteristic.getUuid(), CalbevoPeripheral.respirationUuid) || !this.enabledSignals.contains(Signal.respiration))) {
                    if (Intrinsics.areEqual(bluetoothGattCharacteristic.getUuid(), CalbevoPeripheral.cmdUuid) && this.enabledSignals.contains(Signal.CMD)) {
                        this.commandCharacteristic = bluetoothGattCharacteristic;
                    } else if ((!Intrinsics.areEqual(bluetoothGattCharacteristic.getUuid(), CalbevoPeripheral.soundVolumeUuid) || !this.enabledSignals.contains(Signal.soundVolume)) && !Intrinsics.areEqual(bluetoothGattCharacteristic.getUuid(), CalbevoPeripheral.controlUuid) && (!Intrinsics.areEqual(bluetoothGattCharacteristic.getUuid(), CalbevoPeripheral.pressureUuid) || !this.enabledSignals.contains(Signal.pressure))) {
                        continue;
                    }
                }

                this.notificationQueue.add(bluetoothGattCharacteristic);
            }
        } else {
            // Without the vendor service the device is dropped: the connection is closed, marked
            // disconnected and reported to the delegate.
            Log.e(CalbevoPeripheral.class.getSimpleName(), "Calbevo service not found on device");
            gatt.disconnect();
            gatt.close();
            this.connected = false;
            CalbevoPeripheralDelegate calbevoPeripheralDelegate = this.delegate;
            if (calbevoPeripheralDelegate != null) {
                calbevoPeripheralDelegate.didDisconnectPeripheral();
            }
            return;
        }

        bluetoothGattService = gatt.getService(CalbevoPeripheral.currentTimeServiceUuid);
        if (bluetoothGattService != null) {
            characteristicIterator = bluetoothGattService.getCharacteristics().iterator();

            while (characteristicIterator.hasNext()) {
                bluetoothGattCharacteristic = characteristicIterator.next();
                // Kept for writeTimestamp and also queued for a subscription.
                if (Intrinsics.areEqual(bluetoothGattCharacteristic.getUuid(), CalbevoPeripheral.currentTimeUuid)) {
                    this.currentTimeCharacteristic = bluetoothGattCharacteristic;
                    this.notificationQueue.add(bluetoothGattCharacteristic);
                }
            }
        } else {
            Log.d(CalbevoPeripheral.class.getSimpleName(), "Current Time service not found on device");
        }

        // Starts the chain; later steps are driven by the read, descriptor write and
        // characteristic write callbacks.
        this.processNextGattOperation(gatt);
    }

    /**
     * Holds the UUID expansion helper used by the static fields above.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Public constructor used for the static companion field; the marker argument is ignored
         * and may be null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static final UUID shortUuid(Companion instance, String shortUuid) {
            return instance.expandShortUuid(shortUuid);
        }

        // Expands a 16-bit Bluetooth SIG UUID to the full base UUID form
        private UUID expandShortUuid(String shortUuid) {
            // Example: "180D" becomes 0000180D-0000-1000-8000-00805F9B34FB.
            UUID uuid = UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805F9B34FB");
            return uuid;
        }
    }
}
