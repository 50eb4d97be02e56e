/*
 * Connects the main screen to the Bluetooth and device managers. start subscribes this presenter
 * to Bluetooth, detection, connection and battery events, and stop unsubscribes it. The presenter
 * then turns those events into view updates: a scan restarts when Bluetooth comes on, a found
 * device is shown, connection state changes become progress updates, and a chosen device is
 * connected. measurementState keeps 0 for idle and decides, together with view.isMeasuring,
 * whether a back press may leave the screen.
 */
package com.calbevo.activities.main

import android.os.AsyncTask
import com.calbevo.application.CalbevoApplication
import com.calbevo.callbacks.Listener
import com.calbevo.device.listeners.BluetoothStartedListener
import com.calbevo.device.listeners.ConnectionListener
import com.calbevo.device.listeners.ScanListener
import com.calbevo.callbacks.device.ConnectionStateListener
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.managers.CalbevoManager
import com.calbevo.sdk.communication.Calbevo
import com.calbevo.tracking.ActivityTracker
import com.polidea.rxandroidble.RxBleClient

class MainPresenterImpl(private val view: MainView) : MainPresenter, ConnectionStateListener, BluetoothStartedListener, ScanListener, ConnectionListener {

    /**
     * Zero means idle. setMeasurementState and handleBackPress treat every other value as active.
     */
    private var measurementState: Int = 0

    init {
        // Kotlin runs this block before the manager fields declared below are initialized, because
        // initializers run in declaration order.
        view.setPresenter(this)
    }

    private val bluetoothManager: CalbevoBluetoothManager? = CalbevoBluetoothManager.getInstance()
    private val calbevoManager: CalbevoManager = CalbevoManager.getInstance()
    /**
     * Set from CalbevoApplication.rxBleClient on the first start that finds it null, and kept
     * across later calls.
     */
    private var apiClient: RxBleClient? = null

    /**
     * Read by setMeasurementState when the state becomes non-zero; a null value there shows the
     * no-device message.
     */
    var deviceName: String? = null

    override fun start() {
        // Register listeners to get valid information.
        registerListeners(this)

        // Check measurement state.
        if (measurementState == 0) {
            view.showMeasurementIdle()
        }

        if (apiClient == null) {
            apiClient = CalbevoApplication.rxBleClient
        }
    }

    /**
     * Pairs with start, removing the same four subscriptions.
     */
    override fun stop() {
        // Unregister all listeners.
        unregisterListeners(this)
    }

    override fun onStopMeasurement() {
        view.showConnecting()
    }

    override fun onConnectClicked() {
        if (calbevoManager.isConnected) {
            view.showConnected()
        } else {
            view.showDisconnectedState()
        }
    }

    /**
     * Returns true only when the view is not measuring and the state is 0. For example, with state
     * 1 and no measurement running, the first press resets the state to 0, shows idle and then
     * stopped, and returns false; the second press returns true.
     */
    fun handleBackPress(): Boolean {
        if (view.isMeasuring()) {
            return false
        }

        return if (measurementState != 0) {
            setMeasurementState(0)
            view.showMeasurementStopped()

            false
        } else true
    }

    override fun onDisconnectClicked() {
        CalbevoBluetoothManager.getInstance()?.disconnect()
        // Tells the manager about the current device only when one is set.
        calbevoManager.calbevo?.let {
            CalbevoManager.getInstance().didDisconnectCalbevo(it)
        }

        view.showDisconnected()
        view.showReconnecting()
    }

    override fun onSettingsClicked() {
        view.showScanning()
    }

    override fun setMeasurementState(state: Int) {
        // State 0 shows idle. Any other value shows the stored deviceName, or the no-device
        // message when that is null.
        if (state == 0) {
            view.showMeasurementIdle()
        } else {
            updateDeviceName(deviceName)
        }

        measurementState = state;
    }

    fun updateDeviceName(deviceName: String?) {
        if (deviceName == null) {
            view.showNoDeviceMessage()
        } else {
            view.showDeviceName(deviceName)
        }
    }

    override fun onCalbevoConnected(calbevo: Calbevo) {
        // Drops any current link and stops scanning, then starts the activity tracker and connects
        // to the given device.
        bluetoothManager?.disconnect()
        bluetoothManager?.stopScan()

        ActivityTracker.start()
        bluetoothManager?.connect(calbevo)

        view.showStopMeasurement()
    }

    override fun onCalbevoDisconnected() {
        // Also reports the current device to the manager, if one is set, before showing the
        // disconnected state.
        bluetoothManager?.disconnect()
        calbevoManager.calbevo?.let {
            calbevoManager.didDisconnectCalbevo(it)
        }

        view.showDisconnectedState()
    }

    /**
     * Reached through onDeviceFound: a scanned device is shown at once, together with the
     * stop-measurement control.
     */
    fun onCalbevoReady(calbevo: Calbevo, connectionStatus: Int) {
        view.showDevice(calbevo)
        view.showStopMeasurement()
    }

    override fun onStartMeasurement() {
        view.showStartMeasurement()
    }

    fun onConnectingState() {
        view.showBluetoothOff()
    }

    override fun onConnected2() {
        updateProgressAsync(-1, false)
        view.showMeasurementRunning()
    }

    override fun onDisconnected2() {
        view.hideProgress()
        view.showConnected()
        updateProgressAsync(-2, false)
        view.showMeasurementRunning()
    }

    override fun onScanRequested() {
        bluetoothManager?.startScan()
    }

    override fun onBluetoothStarted() {
        bluetoothManager?.startScan()
    }

    override fun onConnectionStateChanged(state: Int, animated: Boolean) {
        updateProgressAsync(state, animated)
    }

    // Delivers the progress update on the UI thread
    private fun updateProgressAsync(progress: Int, animated: Boolean) {
        // doInBackground runs on a worker thread and only calls publishProgress, which makes
        // AsyncTask run onProgressUpdate on the main thread, where the captured progress and
        // animated reach the view. A new task is created for every update because an AsyncTask can
        // execute only once.
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                this.publishProgress()
                return null
            }

            override fun onProgressUpdate(vararg values: Void?) {
                super.onProgressUpdate(*values)
                view.updateProgress(progress, animated)
            }

        }.execute()
    }

    override fun onDeviceFound(calbevo: Calbevo, connectionStatus: Int) {
        onCalbevoReady(calbevo, connectionStatus)
    }

    override fun onDeviceScanStarted() {
    }

    override fun onDeviceScanStopped() {
        // Starts a new scan whenever a scan stops while the view still reports scanning, so
        // scanning continues until the view leaves that state.
        if (view.isScanning())
            bluetoothManager?.startScan()
    }

    override fun onStopScanning() {
        bluetoothManager?.stopScan()
    }

    /**
     * Subscribes this presenter to the Bluetooth state and detection events of the Bluetooth
     * manager and to the connection and battery events of CalbevoManager.
     */
    fun registerListeners(UIListener: Listener) {
        bluetoothManager?.addBluetoothListener(this)
        bluetoothManager?.addDetectionListener(this)

        calbevoManager.addConnectionListener(this)
        calbevoManager.addBatteryListener(this)
    }

    fun unregisterListeners(UIListener: Listener) {
        bluetoothManager?.removeBluetoothListener(this)
        bluetoothManager?.removeDetectionListener(this)

        calbevoManager.removeConnectionListener(this)
        calbevoManager.removeBatteryListener(this)
    }
}
