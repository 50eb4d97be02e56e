/*
 * Drives Bluetooth LE discovery of Calbevo devices for a host app. checkBluetooth checks location
 * permission and that Bluetooth is on; when either is missing it asks the system and returns
 * false, and the host forwards the answer through CallbackManager, whose handle methods call
 * checkBluetooth again until it sends onBluetoothStarted. scanForDevices then makes this object
 * the scan callback, and each result named "Calbevo" is wrapped with a peripheral and a native SDK
 * handle into a Calbevo, stored once and reported. The scanning flag, guarded by this object's
 * monitor, keeps start and stop from running twice.
 */
package com.calbevo.sdk.communication

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.annotation.Keep
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.calbevo.sdk.algorithms.NativeObjectFactory

/**
 * Sent with the system prompts and checked again by CallbackManager to route results here; a host
 * using the same numbers for its own requests would have those results routed here too.
 */
internal const val BLUETOOTH_REQUEST_CODE = 77
internal const val PERMISSION_REQUEST_CODE = 78

class CalbevoSDK @Keep constructor(context: Context, calbevoSDKDelegate: CalbevoSDKDelegate): ScanCallback() {

    /**
     * Last activity given to checkBluetooth; scanForDevices uses it to obtain the adapter when
     * none is cached.
     */
    private var activity: Activity? = null
    /**
     * Set only by handlePermissionResult when fine location is granted and never cleared here; on
     * Android Q it lets checkPermissions pass with background location missing, provided fine
     * location is held.
     */
    private var sufficientPermissionsGranted = false
    private var bluetoothAdapter: BluetoothAdapter? = null
    private val context: Context =  context
    private val callbackManager: CallbackManager = CallbackManager(this)
    private val detectedDevices = ArrayList<Calbevo>()
    private var scanning = false
    private val delegate: CalbevoSDKDelegate = calbevoSDKDelegate

    /**
     * Returns true only when the needed location permissions are held; otherwise it starts the
     * system request and returns false, and the answer reaches handlePermissionResult through
     * CallbackManager.
     */
    private fun checkPermissions(activity: Activity): Boolean {
        val permissions: Array<String>
        // From Android Q onward, background location is requested along with fine location.
        // From Android 11 a request that asks for both is ignored, so fine location is asked alone.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            permissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
                && !sufficientPermissionsGranted
            ) {
                ActivityCompat.requestPermissions(
                    activity,
                    permissions,
                    PERMISSION_REQUEST_CODE
                )
                return false
            }
        } else {
            permissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    activity,
                    permissions,
                    PERMISSION_REQUEST_CODE
                )
                return false
            }
        }
        return true
    }

    /**
     * Returns false after launching the system prompt to turn Bluetooth on; the outcome reaches
     * handleBluetoothResult through CallbackManager.onActivityResult.
     */
    private fun ensureBluetoothEnabled(activity: Activity): Boolean {

        val bluetoothAdapter = (activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
            activity.startActivityForResult(
                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                BLUETOOTH_REQUEST_CODE
            )
            return false
        }
        return true
    }

    /**
     * Re-enters checkBluetooth only when the user accepted the prompt; cancellation and other
     * codes are only printed, so the flow stops until the host calls checkBluetooth again.
     */
    fun handleBluetoothResult(currentActivity: Activity, resultCode: Int) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                checkBluetooth(currentActivity)
            }
            Activity.RESULT_CANCELED -> {
                println("Bluetooth request flow cancelled by user")
            }
            else -> println("Bluetooth request flow error: " + resultCode)
        }
    }

    /**
     * Looks only at fine location: for example permissions [fine, background] with results
     * [granted, denied] still sets the flag and continues into checkBluetooth.
     */
    fun handlePermissionResult(
        currentActivity: Activity,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        for (i in permissions.indices) {
            if (permissions[i] == Manifest.permission.ACCESS_FINE_LOCATION
                && grantResults[i] == PackageManager.PERMISSION_GRANTED
            ) {
                sufficientPermissionsGranted = true
            }
        }

        if (sufficientPermissionsGranted)
            checkBluetooth(currentActivity)
        else
            println("Bluetooth access permissions not granted")
    }

    /**
     * Stops at the first missing step and returns false; true means permissions are held, the
     * adapter is cached and enabled, and onBluetoothStarted was sent.
     */
    @Keep
    fun checkBluetooth(currentActivity: Activity): Boolean {

        activity = currentActivity

        if (!checkPermissions(currentActivity)) return false

        if (!ensureBluetoothEnabled(currentActivity)) return false

        // Cached for scanForDevices, stopDeviceScan and each Calbevo built in onScanResult.
        bluetoothAdapter = (currentActivity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

        if (bluetoothAdapter == null) {
            return false
        }

        if (!bluetoothAdapter!!.isEnabled) {
            println("Could not create Bluetooth adapter")
            return false
        }
        delegate?.onBluetoothStarted()
        return true
    }

    @Keep
    fun clearDeviceList() {
        detectedDevices.clear()
    }

    @Keep
    fun getCallbackManager(): CallbackManager {
        return callbackManager
    }

    /**
     * A copy, so callers cannot change the internal list and later scans leave it unchanged.
     */
    @Keep
    fun getDetectedDevices(): List<Calbevo> {
        return ArrayList(detectedDevices)
    }

    @Keep
    fun getSufficientPermissionsGranted(): Boolean {
        return sufficientPermissionsGranted
    }

    /**
     * Batched results are ignored; devices arrive only through onScanResult.
     */
    override fun onBatchScanResults(results: MutableList<ScanResult>?) {}

    /**
     * Clearing the flag lets a later scanForDevices start again.
     */
    override fun onScanFailed(errorCode: Int) {
        synchronized(this) { scanning = false }
        delegate?.onScanFailed(errorCode)
    }

    override fun onScanResult(callbackType: Int, result: ScanResult?) {

        if (result == null) {
            return
        }

        val device = result.device

        // Only devices advertising the exact name "Calbevo" are kept. Results without a name are
        // ignored.
        device.name?.also { deviceName ->
            if (deviceName == "Calbevo") {
                val calbevoPeripheral = CalbevoPeripheral(context, device)
                NativeObjectFactory.getInstance()?.createSDK()?.also {
                    val calbevo = Calbevo(calbevoPeripheral, it, bluetoothAdapter)
                    // contains relies on Calbevo equality, so whether repeated advertisements from
                    // one device are reported once depends on how Calbevo compares.
                    if (!detectedDevices.contains(calbevo)) {
                        detectedDevices.add(calbevo)

                        delegate?.onCalbevoDetected(calbevo, result.rssi)
                    }
                }
            }
        }

    }

    /**
     * Does nothing while a scan runs; otherwise fetches the adapter if needed, clears earlier
     * results so devices are reported afresh, and starts the LE scan with this object as callback.
     */
    @Keep
    @Synchronized
    fun scanForDevices() {

        if (scanning) return

        if (bluetoothAdapter == null) {

            activity
                ?.getSystemService(Context.BLUETOOTH_SERVICE)
                ?.also { it ->
                    (it as? BluetoothManager)?.also { bluetoothManager ->
                        bluetoothAdapter = bluetoothManager.adapter
                    }
                }

            if(bluetoothAdapter == null){
                println("Cannot start device scan, bluetoothAdapter is null");
                return
            }

        }

        clearDeviceList()

        scanning = true

        bluetoothAdapter?.bluetoothLeScanner?.startScan(this)

        delegate?.onDeviceScanStarted()

    }

    /**
     * No-op unless scanning; shares the monitor with scanForDevices and onScanFailed so the flag
     * changes under one lock.
     */
    @Keep
    @Synchronized
    fun stopDeviceScan() {

        if (!scanning) return

        if (bluetoothAdapter == null) {
            println("Cannot stop device scan, bluetoothAdapter is null");
            return
        }

        bluetoothAdapter?.bluetoothLeScanner?.stopScan(this)

        scanning = false
        delegate?.onDeviceScanStopped()

    }
}
