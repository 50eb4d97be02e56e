/*
 * Wraps a CalbevoSDK in a single shared instance that the app uses to scan for, connect to and
 * disconnect from Calbevo devices. The manager registers itself as the SDK's delegate, so SDK
 * events come back through the override methods and go out to the ScanListener and
 * BluetoothStartedListener lists in the order the listeners were added. init must run before
 * getInstance returns anything. connect remembers the device so that disconnect can reach it, and
 * hands the connection itself to ConnectTask after a short delay.
 */
package com.calbevo.managers

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import android.util.Log
import com.calbevo.device.listeners.BluetoothStartedListener
import com.calbevo.device.listeners.ScanListener
import com.calbevo.sdk.communication.Calbevo
import com.calbevo.sdk.communication.CalbevoSDK
import com.calbevo.sdk.communication.CalbevoSDKDelegate
import com.calbevo.sdk.communication.Signal
import java.util.EnumSet

class CalbevoBluetoothManager private constructor(context: Context) : CalbevoSDKDelegate {
    private var sdk: CalbevoSDK
    /**
     * Set by connect and never cleared here, so disconnect acts on the most recently connected
     * device and does nothing before the first connect.
     */
    private var connectedCalbevo: Calbevo? = null

    /**
     * These are plain lists: adding the same listener twice makes it fire twice, and each remove
     * drops one occurrence.
     */
    private var detectionListeners = ArrayList<ScanListener>()
    private var bluetoothListeners = ArrayList<BluetoothStartedListener>()

    init {
        // Passing this as the delegate is what routes onCalbevoDetected and the other SDK events
        // into the listener lists below.
        sdk = CalbevoSDK(context, this)
    }

    companion object {
        private var instance: CalbevoBluetoothManager? = null
        /**
         * Matches only Bluetooth adapter on/off state broadcasts, and both register methods share
         * it.
         */
        val stateChangedFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)

        fun getInstance(): CalbevoBluetoothManager? = getInstanceOrWarn()

        /**
         * Returns null before init has been called and logs a warning instead of throwing, so
         * callers must handle null.
         */
        fun getInstanceOrWarn(): CalbevoBluetoothManager? {
            if (instance == null) {
                Log.w("CalbevoBluetoothManager", "Singleton instance is not initialized!")
            }

            return instance
        }

        /**
         * Each call replaces the previous instance together with its CalbevoSDK.
         */
        fun init(context: Context): CalbevoBluetoothManager? {
            instance = CalbevoBluetoothManager(context)
            return instance
        }

        fun registerStateReceiver(activity: Activity, receiver: BroadcastReceiver) {
            activity.registerReceiver(receiver, stateChangedFilter)
        }

        fun unregisterStateReceiver(activity: Activity, receiver: BroadcastReceiver) {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not currently
            // registered on this activity.
            activity.unregisterReceiver(receiver)
        }

        /**
         * Registers with the same state-changed filter as registerStateReceiver, so
         * unregisterStateReceiver removes either registration.
         */
        fun registerBluetoothReceiver(activity: Activity, receiver: BroadcastReceiver) {
            activity.registerReceiver(receiver, stateChangedFilter)
        }
    }

    fun checkBluetooth(activity: Activity): Boolean {
        return sdk.checkBluetooth(activity)
    }

    fun connect(calbevo: Calbevo) {
        connectedCalbevo = calbevo

        // Every connection requests this same fixed set of signals.
        val signals = EnumSet.of(
            Signal.ecg,
            Signal.respiration,
            Signal.temperature,
            Signal.battery,
            Signal.activity,
            Signal.steps,
            Signal.heartRate,
            Signal.pressure
        )

        // Handler() binds to the calling thread's Looper, so connect must be called from a thread
        // that has one, such as the main thread. The connect runs 100 ms later, after
        // stopDeviceScan below has already been called.
        Handler().postDelayed(ConnectTask(calbevo, signals), 100)

        sdk.stopDeviceScan()
    }

    fun disconnect(){
        connectedCalbevo?.disconnect()
    }

    fun addBluetoothListener(listener: BluetoothStartedListener) {
        bluetoothListeners.add(listener)
    }

    fun addDetectionListener(listener: ScanListener) {
        detectionListeners.add(listener)
    }

    fun startScan(){
        sdk.scanForDevices()
    }


    fun stopScan(){
        sdk.stopDeviceScan()
    }

    fun removeBluetoothListener(listener: BluetoothStartedListener) {
        bluetoothListeners.remove(listener)
    }

    fun removeDetectionListener(listener: ScanListener) {
        detectionListeners.remove(listener)
    }

    override fun onCalbevoDetected(calbevo: Calbevo, rssi: Int) {
        detectionListeners.forEach {
            it.onDeviceFound(calbevo, rssi)
        }
    }

    override fun onBluetoothStarted() {
        bluetoothListeners.forEach {
            it.onBluetoothStarted()
        }
    }

    override fun onDeviceScanStarted() {
        detectionListeners.forEach {
            it.onDeviceScanStarted()
        }
    }

    override fun onDeviceScanStopped() {
        detectionListeners.forEach {
            it.onDeviceScanStopped()
        }
    }

    override fun onScanFailed(errorCode: Int) {

    }

}

typealias BluetoothConnectionManager = CalbevoBluetoothManager
