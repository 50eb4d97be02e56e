/*
 * Runs the Bluetooth pairing screen by publishing the pairing phase, a paired flag, the devices
 * seen while scanning and the firmware update status as MutableStateFlows for the UI to observe.
 * start() first runs stop() and then registers this object with the Bluetooth, connection and
 * firmware managers. It then works out the initial phase, starts a half-second loop that drops
 * stale devices during a scan, and asks for firmware info when a device is attached. After that,
 * manager callbacks move the flows: scan events switch between Scanning and BluetoothEnabled,
 * found devices are added or refreshed by address, and firmware and update-delegate calls set
 * updateState and updateProgress. The showUpdatePrompt field keeps the reply to start()'s own
 * firmware request from setting paired.
 */
package com.calbevo.dashboard

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.calbevo.callbacks.Listener
import com.calbevo.callbacks.device.FirmwareListener
import com.calbevo.device.listeners.BluetoothStartedListener
import com.calbevo.device.listeners.ConnectionListener
import com.calbevo.device.listeners.ScanListener
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.managers.CalbevoManager
import com.calbevo.managers.FirmwareUpdateManager
import com.calbevo.services.gps.GPSService
import com.calbevo.sdk.communication.Calbevo
import com.calbevo.sdk.communication.CalbevoUpdateDelegate
import com.calbevo.sdk.communication.UpdateError
import com.calbevo.util.NetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The activity is used to launch the Bluetooth enable request and for the Bluetooth and network
 * checks, while the two lambdas let the host decide how permissions are checked and requested.
 */
class PairingViewModel(
    private val activity: Activity,
    private val hasBluetoothPermissions: () -> Boolean,
    private val askForBluetoothPermissions: () -> Unit,
) : BluetoothStartedListener,
    ScanListener,
    ConnectionListener,
    FirmwareListener,
    CalbevoUpdateDelegate {

    /**
     * Starting at Unknown is what makes start() work out the phase on its first call.
     */
    val state = MutableStateFlow(PairingState.Unknown)
    /**
     * Returns the same flow object as state, so a write through either name is seen by both.
     */
    val bluetoothState get() = state
    val paired = MutableStateFlow(false)
    val isDeviceConnected get() = paired
    /**
     * Adding or pruning an entry assigns a new list, so collectors see the change, but an RSSI
     * refresh changes the existing entry in place and leaves the list as it is.
     */
    val detectedDevices = MutableStateFlow<ArrayList<CalbevoEntry>>(arrayListOf())
    /**
     * Cleared by start() just before its firmware request and set back to true by onFirmwareInfo,
     * so only that one reply skips setting paired.
     */
    private var showUpdatePrompt = true

    val updateState = MutableStateFlow(UpdateState.Unknown)
    val updateProgress = MutableStateFlow(0)
    /**
     * Kept after a later successful update, so updateError still returns the last failure.
     */
    private var lastUpdateError: UpdateError? = null

    private var onBluetoothReady: (() -> Unit)? = null

    private var timeoutJob: Job? = null
    private var timeoutRunning = false
    /**
     * The loop runs on the Main dispatcher, so its reads and writes of state and detectedDevices
     * happen on the main thread, one pass every 500 ms.
     */
    private fun startTimeoutCheck() {
        timeoutRunning = true

        timeoutJob = GlobalScope.launch(Dispatchers.Main) {
            while (isTimeoutRunning) {
                // While scanning, drop devices that have not been seen for 4 seconds
                if (state.value == PairingState.Scanning)
                    synchronized(detectedDevices.value) {
                        // Removed from a copy, which is then assigned, so the flow emits.
                        val kept = ArrayList(detectedDevices.value)
                        val iterator = kept.iterator()
                        while (iterator.hasNext()) {

                            val item = iterator.next()
                            // Example: an entry stamped at 10,000 ms is kept on a pass at 13,900
                            // and removed on a pass at 14,000, because the difference reaches
                            // 4,000.
                            if (System.currentTimeMillis() - item.timestamp >= 4 * 1000L) {
                                iterator.remove()
                            }
                        }
                        detectedDevices.value = kept
                    }
                // The loop is cancelled at this suspension point when stopTimeoutCheck() calls
                // cancel on the job.
                delay(500)
            }
        }
    }

    /**
     * If no loop was ever started, timeoutJob is null and only the flag is cleared.
     */
    private fun stopTimeoutCheck() {
        timeoutRunning = false
        timeoutJob?.cancel()
    }

    /**
     * A non-null bluetoothEnabled is taken as given, while null makes refreshBluetoothState() ask
     * the Bluetooth manager instead.
     */
    fun start(bluetoothEnabled: Boolean?) {
        stop()
        registerListener(this)
        FirmwareUpdateManager.addCallback(this)
        FirmwareUpdateManager.addDelegate(this)

        // The first start works out the state, and so does a start after permissions were
        // missing (once they are granted); later calls keep whatever state is already set.
        if (state.value == PairingState.Unknown || state.value == PairingState.PermissionsRequired) {
            // A connected device decides the phase before any permission or Bluetooth check is
            // made.
            if (CalbevoManager.getInstance().isConnected) {
                state.value = PairingState.Paired
            } else if (hasBluetoothPermissions()) {
                if (bluetoothEnabled != null) {
                    state.value = if (bluetoothEnabled) {
                        PairingState.BluetoothEnabled
                    } else {
                        PairingState.BluetoothDisabled
                    }
                } else {
                    refreshBluetoothState()
                }
            } else {
                state.value = PairingState.PermissionsRequired
            }
        }

        // The pruning loop is started whatever phase was chosen, but it only removes entries while
        // the phase is Scanning.
        startTimeoutCheck()

        // With no attached device, start() ends here, so no firmware request is made and
        // showUpdatePrompt keeps its value.
        val calbevo = CalbevoManager.getInstance().calbevo ?: return
        showUpdatePrompt = false
        FirmwareUpdateManager.requestFirmwareInformation(calbevo)
    }

    fun stop() {
        stopTimeoutCheck()
        unregisterListener(this)
        FirmwareUpdateManager.removeCallback(this)
        FirmwareUpdateManager.removeDelegate(this)
    }

    fun setOnBluetoothReady(callback: (() -> Unit)?) {
        onBluetoothReady = callback
    }

    fun setFunction(callback: (() -> Unit)?) = setOnBluetoothReady(callback)

    /**
     * Registers this view model for Bluetooth and detection events when the Bluetooth manager
     * instance exists, and always for connection events.
     */
    fun registerListener(listener: Listener) {
        CalbevoBluetoothManager.getInstance()?.apply {
            addBluetoothListener(this@PairingViewModel)
            addDetectionListener(this@PairingViewModel)
        }
        CalbevoManager.getInstance().addConnectionListener(this)
    }

    fun unregisterListener(listener: Listener) {
        CalbevoBluetoothManager.getInstance()?.apply {
            removeBluetoothListener(this@PairingViewModel)
            removeDetectionListener(this@PairingViewModel)
        }
        CalbevoManager.getInstance().removeConnectionListener(this)
    }

    fun requestBluetoothPermissions() {
        askForBluetoothPermissions()
    }

    /**
     * Asks the system to turn Bluetooth on; the state moves on when Bluetooth reports it started
     * (onBluetoothStarted) or the screen's Bluetooth state receiver sees it on.
     */
    fun enableBluetooth() {
        activity.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
    }

    /**
     * Connecting means making sure location is on, and paired becomes true only when it already
     * is.
     */
    fun connect(context: Context) = requestLocationService(context)

    /**
     * When location is off, the dialog's first action opens the location settings, the second does
     * nothing, and paired stays unchanged.
     */
    fun requestLocationService(context: Context) {
        val locationEnabled = GPSService.isLocationEnabled(context)
        if (locationEnabled) {
            paired.value = true
        } else {
            GPSService.showEnableLocationDialog(
                context,
                { context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) },
                { }
            )
        }
    }

    /**
     * If the Bluetooth manager is missing, the method returns without changing the phase.
     */
    fun refreshBluetoothState() {
        if (hasBluetoothPermissions()) {
            val bluetoothEnabled =
                CalbevoBluetoothManager.getInstance()?.checkBluetooth(activity) ?: return
            state.value = if (bluetoothEnabled) {
                PairingState.BluetoothEnabled
            } else {
                PairingState.BluetoothDisabled
            }
        } else {
            state.value = PairingState.PermissionsRequired
        }
    }

    /**
     * Ignored while a device is connected, so a Paired phase is not overwritten, and otherwise the
     * device list starts empty.
     */
    override fun onBluetoothStarted() {
        if (!CalbevoManager.getInstance().isConnected) {
            state.value = PairingState.BluetoothEnabled
            detectedDevices.value = arrayListOf()
        }
    }

    override fun onDeviceFound(calbevo: Calbevo?, rssi: Int) {
        updateDeviceRssi(calbevo, rssi)
    }

    /**
     * The list is emptied before the phase turns to Scanning, so devices from an earlier scan do
     * not show up again.
     */
    override fun onDeviceScanStarted() {
        detectedDevices.value = arrayListOf()
        state.value = PairingState.Scanning
    }

    override fun onDeviceScanStopped() {
        state.value = PairingState.BluetoothEnabled
    }

    /**
     * Devices are matched by address(), and a null device is ignored. A known one gets the new
     * value in pageIndex and a fresh timestamp, which keeps it out of the pruning loop. An unknown
     * one is appended to a copy of the list.
     */
    fun updateDeviceRssi(calbevo: Calbevo?, rssi: Int) {

        if (calbevo != null) {

            val found = detectedDevices.value.firstOrNull { it.calbevo.address() == calbevo.address() }

            if (found != null) {
                found.pageIndex.value = rssi
                found.timestamp = System.currentTimeMillis()
            } else {
                detectedDevices.value = ArrayList<CalbevoEntry>().apply {
                    addAll(detectedDevices.value)
                    add(CalbevoEntry(calbevo, rssi))
                }
            }
        }
    }

    /**
     * An Updated result is kept so a finished update still shows. refreshBluetoothState() then
     * sets BluetoothEnabled, BluetoothDisabled or PermissionsRequired.
     */
    override fun onConnected2() {
        if (updateState.value != UpdateState.Updated)
            updateState.value = UpdateState.NoUpdate

        refreshBluetoothState()
    }

    /**
     * The phase moves to CheckingUpdate, a firmware request is sent only when the network is
     * available, and then paired is cleared, the phase is set to Paired and the ready callback
     * runs.
     */
    override fun onDisconnected2() {
        state.value = PairingState.CheckingUpdate

        if (NetworkUtils.isInternetAvailable(activity)) {
            FirmwareUpdateManager.requestFirmwareInformation(CalbevoManager.getInstance().calbevo)
        }

        paired.value = false
        state.value = PairingState.Paired
        onBluetoothReady?.invoke()
    }

    /**
     * Replies are only applied in the Paired or CheckingUpdate phase. Example: start() with a
     * device clears the prompt flag, so a reply with an update gives Available but leaves paired
     * alone, while the next such reply also sets paired to true.
     */
    override fun onFirmwareInfo(updateAvailable: Boolean, versionName: String?) {
        if (state.value == PairingState.Paired || state.value == PairingState.CheckingUpdate) {
            state.value = PairingState.Paired
            updateState.value =
                if (updateAvailable) UpdateState.Available else UpdateState.NoUpdate
            if (updateAvailable && showUpdatePrompt)
                paired.value = true

            showUpdatePrompt = true
        }
    }

    /**
     * Any progress report moves the state to Updating, even after an Error.
     */
    override fun didReceiveUpdateProgress(progress: Int) {
        updateState.value = UpdateState.Updating
        updateProgress.value = progress
    }

    override fun didFinishUpdate() {
        updateState.value = UpdateState.Updated
    }

    override fun didReceiveUpdateError(error: UpdateError) {
        updateState.value = UpdateState.Error
        lastUpdateError = error
    }

    val isTimeoutRunning: Boolean
        get() = timeoutRunning

    val updateError: UpdateError?
        get() = lastUpdateError
}

/**
 * Lets code written against the other name use this same class.
 */
typealias PairServiceViewModel = PairingViewModel
