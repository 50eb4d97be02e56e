/*
 * Drives one Pulsox BLE device: scanning, connecting, a repeated start command, and reading
 * notification packets as two values. startScan sends results to ScanResultAction, which either
 * lists devices or calls connect. connect sets up notifications, after which ConnectSuccessAction
 * notifies listeners and starts the command loop. Each valid packet restarts a 2-second keep-alive
 * timer whose expiry resets ActivityManager, and each reading goes to ActivityManager and then to
 * every PulsoxListener. The state lives in this object and is shared with those action classes
 * through the public getters and setters.
 */
package com.calbevo.managers

import android.util.Log
import com.calbevo.application.CalbevoApplication
import com.polidea.rxandroidble.RxBleClient
import com.polidea.rxandroidble.RxBleConnection
import com.polidea.rxandroidble.RxBleDevice
import com.polidea.rxandroidble.scan.ScanFilter
import com.polidea.rxandroidble.scan.ScanResult
import com.polidea.rxandroidble.scan.ScanSettings
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.Collections
import java.util.Timer
import java.util.UUID

/**
 * Manager to handle Pulsox communication.
 */
object PulsoxManager {
    private val DATA_WRITE_CHARACTERISTIC = UUID.fromString("00001524-1212-efde-1523-785feabcd123")
    private val DATA_NOTIFY_CHARACTERISTIC = UUID.fromString("00001524-1212-efde-1523-785feabcd123")

    private var connectedDevice: RxBleConnection? = null
    private var connectSubscription: Subscription? = null
    private var keepAliveTimer: Timer? = null
    private var scanSubscription: Subscription? = null
    /**
     * Checked by writeStartCommand; connect sets it true, and a write error or disconnect sets it
     * false, which ends the write loop.
     */
    private var connected: Boolean = false
    /**
     * Read on each use, so it is the one Application.onCreate made; if it is null, scanning
     * silently does nothing.
     */
    private val bleClient: RxBleClient? get() = CalbevoApplication.rxBleClient
    /**
     * A synchronized list still needs manual locking to be iterated, which is why every forEach
     * below runs inside synchronized(listeners).
     */
    private val listeners = Collections.synchronizedList(mutableListOf<PulsoxListener>())

    private val scanResults = arrayListOf<ScanResult>()

    /**
     * Starts scanning devices.
     */
    fun startScan(
        autoConnect: Boolean,
        listener: ((List<ScanResult>) -> Unit)? = null,
        callback: PulsoxManager.PulsoxCallback? = null,
    ) {
        // Drops any previous scan first, so only one scan subscription is alive.
        stopScan()

        if (ActivityManager.getInstance().isConnected()) { // Disconnect Pulsox device if connected.
            disconnect()
        }

        this.scanResults.clear()

        Log.d("PulsoxManager", "startScan() called with: autoConnect = $autoConnect, listener = $listener")

        callback?.onScanStarted()

        // Results are delivered on the main thread. Errors are ignored, so a failed scan gives the
        // callback no notice; the subscription stays null when bleClient is null.
        scanSubscription =
            bleClient?.scanBleDevices(
                ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                    .build(),
                ScanFilter.empty(),
            )

                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                    ScanResultAction(autoConnect, callback, listener),
                    IgnoreErrorAction,
                    ScanCompleteAction,
                )
    }

    /**
     * Stops scanning devices.
     */
    fun stopScan() {
        scanSubscription?.let {
            if (!it.isUnsubscribed)
                it.unsubscribe()
        }

        // This is the list ScanResultAction fills, so anyone holding getScanResults sees it empty
        // after this.
        scanResults.clear()
    }

    private fun notifyConnected() {
        Log.d("PulsoxManager", "onConnected() called")

        ActivityManager.getInstance().isConnected = true

        synchronized(listeners) {
            listeners.forEach {
                it.onConnected()
            }
        }
    }

    /**
     * Each successful write triggers the next one, so the command repeats for as long as the link
     * is up. A write error, or disconnect, clears connected and ends the loop.
     */
    private fun writeStartCommand(connectedDevice: RxBleConnection?) {
        // The last byte is replaced by the checksum.
        val data = byteArrayOf(0x51, 0x49, 0x00, 0x00, 0x00, 0x00, 0xA3.toByte(), 0x00)

        dataWithSum(data)

        if (connected && connectedDevice != null) {
            connectedDevice.writeCharacteristic(DATA_WRITE_CHARACTERISTIC, data)?.subscribe(
                {
                    resendStartCommand(connectedDevice)
                },
                {
                    setConnected(false)
                },
            )
        }
    }

    fun resendStartCommand(device: RxBleConnection?) {
        writeStartCommand(device);
    }

    private fun notifyReading(
        value1: Int,
        value2: Int,
    ) {
        ActivityManager.getInstance().dispatchValues(value1, value2)

        synchronized(listeners) {
            listeners.forEach {
                it.onReading(value1, value2)
            }
        }
    }

    /**
     * Adds every byte as unsigned and stores the low eight bits of the total in the last byte.
     * That byte is itself part of the sum, so it must be zero beforehand. For example, 0xF0 (240)
     * plus 0x20 (32) is 272, stored as 16.
     */
    private fun dataWithSum(data: ByteArray) {
        var sum = 0
        for (`val` in data) {
            var intValue = `val`.toInt()
            if (intValue < 0) { // convert to byte int value
                intValue += 256
            }
            sum += intValue
        }

        data[data.size - 1] = sum.toByte()
    }

    fun connect(
        device: RxBleDevice,
        callback: PulsoxManager.PulsoxCallback?,
    ) {
        Log.d("PulsoxManager", "connect: to ${device.describeDevice()}")

        stopScan() // Stop scanning.

        // The connection and the connected flag are recorded before ConnectSuccessAction runs,
        // because its write loop checks that flag. The second flatMap then turns the notification
        // stream into single packets.
        connectSubscription =
            device.establishConnection(true)
                .flatMap { connectedDevice: RxBleConnection ->
                    setConnectedDevice(connectedDevice)
                    setConnected(true)

                    connectedDevice.setupNotification(DATA_NOTIFY_CHARACTERISTIC)
                }
                .doOnNext(
                    ConnectSuccessAction(callback),
                )
                .flatMap(IdentityFunc)
                .subscribe(
                    {
                        // Only packets of at least six bytes count. Each one replaces the
                        // keep-alive timer with a new one that resets the connection state after
                        // 2000 ms, so two seconds without a valid packet marks the device
                        // disconnected. Shorter packets are dropped and do not refresh the timer.
                        if (it.size >= 6) {
                            keepAliveTimer?.cancel()
                            setKeepAliveTimer(Timer())

                            val keepAliveTimer = keepAliveTimer

                            keepAliveTimer?.schedule(
                                ConnectionResetTask(),
                                2000,
                            )

                            // Bytes are read unsigned: a raw -1 becomes 255.
                            val value1 = it[2].toInt() and 0xFF
                            val value2 = it[5].toInt() and 0xFF

                            dispatchReading(value1, value2)
                        }
                    },
                    { throwable ->
                        Log.e(
                            "PulsoxManager",
                            "connect: error ${throwable.message}",
                        )

                        // Any connection error tears down the subscription, timer and flags, and
                        // tells the listeners.
                        disconnect()
                    },
                    ConnectCompleteAction,
                )
    }

    /**
     * Even with no connection, this still resets ActivityManager and calls onDisconnected on every
     * listener.
     */
    fun disconnect() {
        Log.d("PulsoxManager", "disconnect() called")
        connectSubscription?.let {
            if (!it.isUnsubscribed) it.unsubscribe()
        }

        keepAliveTimer?.cancel()
        keepAliveTimer = null

        ActivityManager.getInstance().isConnected = false
        connected = false

        ActivityManager.getInstance().reset()

        synchronized(listeners) {
            listeners.forEach {
                it.onDisconnected()
            }
        }
    }

    fun addListener(listener: PulsoxListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun removeListener(listener: PulsoxListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    interface PulsoxCallback {
        fun onScanStarted()

        fun onDeviceDetected()

        fun onConnected()
    }

    /**
     * Returns the live list, not a copy; ScanResultAction adds to it directly.
     */
    fun getScanResults(): ArrayList<ScanResult> {
        return scanResults
    }

    fun getConnectedDevice(): RxBleConnection? {
        return connectedDevice
    }

    fun dispatchConnected() {
        notifyConnected()
    }

    fun getKeepAliveTimer(): Timer? {
        return keepAliveTimer
    }

    fun dispatchReading(
        value1: Int,
        value2: Int,
    ) {
        notifyReading(value1, value2)
    }

    fun setConnectedDevice(connectedDevice: RxBleConnection?) {
        this.connectedDevice = connectedDevice
    }

    fun setKeepAliveTimer(keepAliveTimer: Timer?) {
        this.keepAliveTimer = keepAliveTimer
    }

    fun setConnected(connected: Boolean) {
        this.connected = connected
    }
}
