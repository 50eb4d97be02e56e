/*
 * Connects a Bluetooth peripheral wrapper to a native library. Raw packets reported by
 * CalbevoPeripheral are passed, together with nativePointer, to external process functions.
 * Decoded values come back through the timestamped callbacks such as didReceiveHeartRate; these
 * are mapped to enums and forwarded to CalbevoDelegate, CalbevoSynchronizationDelegate or
 * CalbevoUpdateDelegate. connect must run first, because it hands this object to native code via
 * startUserCallback and to the peripheral as its delegate. With ECG requested, a watchdog thread
 * reconnects after 5 seconds without ECG packets. A disconnect not requested through reconnect
 * releases native state through destroy.
 */
package com.calbevo.sdk.communication

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep
import com.calbevo.sdk.algorithms.IUserListener
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.EnumSet
import org.json.JSONObject

@Keep
class Calbevo(private var calbevoPeripheral: CalbevoPeripheral, private var nativePointer: Long, private var bluetoothAdapter: BluetoothAdapter?) : CalbevoPeripheralDelegate, IUserListener, ICalbevo {

    companion object {
        const val DEVICE_NAME = "Calbevo"
    }

    /**
     * Set by connect; until then every live-data callback is silently dropped by the safe calls.
     */
    private var delegate: CalbevoDelegate? = null
    override var calbevoSynchronizationDelegate: CalbevoSynchronizationDelegate? = null

    override var calbevoUpdateDelegate: CalbevoUpdateDelegate? = null
    private var nativeMotionCallbackPointer: Long = 0
    /**
     * Handle returned by startUserCallback, kept only so destroy can release it.
     */
    private var nativeUserCallbackPointer: Long = 0
    /**
     * ECG watchdog; replaced on each ECG connect or reconnect, and interrupted on disconnect and
     * before a firmware update.
     */
    private var connectionThread: Thread? = null
    /**
     * Only the latest HTTP request is tracked; starting another interrupts the previous thread.
     */
    private var httpRequestThread: Thread? = null

    /**
     * Volatile because reconnect may run on the watchdog thread via tryRescueConnection, while
     * didDisconnectPeripheral reads it on the peripheral's callback thread.
     */
    @Volatile
    private var shouldReconnect: Boolean = false
    /**
     * Remembered so a reconnect asks for the same signals as the original connect.
     */
    private var signals: EnumSet<Signal>? = null

    /**
     * Written on packet and connection callbacks, read by the watchdog thread, hence volatile.
     */
    @Volatile
    var lastEcgTime: Long = 0

    @Keep
    private external fun startUserCallback(pointer: Long, callbackReceiver: Any): Long

    @Keep
    private external fun processECGPackage(pointer: Long, data: ByteArray)

    @Keep
    private external fun processNasalCannulaPackage(pointer: Long, data: ByteArray)

    @Keep
    private external fun processTemperaturePackage(pointer: Long, data: ByteArray)

    @Keep
    private external fun processRespirationPackage(pointer: Long, data: ByteArray)

    @Keep
    private external fun processActivityPackage(pointer: Long, data: ByteArray)

    @Keep
    private external fun processMotionPackage(pointer: Long, data: ByteArray)

    @Keep
    private external fun processOrientationPackage(pointer: Long, data: ByteArray)

    @Keep
    private external fun processCommandPackage(pointer: Long, data: ByteArray)

    /**
     * Returns a framed command whose bytes 3 and 4 hold a 16-bit little-endian value passed to
     * sendData; see send.
     */
    @Keep
    private external fun prepareCommand(pointer: Long, command: String): ByteArray

    @Keep
    private external fun setAggressiveECGFiltration(pointer: Long, filtrationMethod: Boolean)

    @Keep
    private external fun destroy(pointer: Long, nativeMotionCallbackPointer: Long, nativeUserCallbackPointer: Long)

    @Keep
    private external fun didConnect(pointer: Long)

    @Keep
    private external fun processStepsPackage(pointer: Long, data: ByteArray)

    @Keep
    private external fun processHeartRatePackage(pointer: Long, data: ByteArray)

    @Keep
    private external fun processHealthThermometer(pointer: Long, data: ByteArray)

    @Keep
    private external fun processSoundVolume(pointer: Long, data: ByteArray)

    @Keep
    private external fun processBatteryPackage(pointer: Long, data: ByteArray)

    @Keep
    private external fun setFirwareRevision(pointer: Long, data: ByteArray)

    @Keep
    private external fun setHardwareRevision(pointer: Long, data: ByteArray)

    @Keep
    private external fun getTime(pointer: Long): Int

    /**
     * Native overload taking the downloaded image; distinct by signature from the override that
     * takes a URL and version.
     */
    @Keep
    private external fun startFirmwareUpdate(pointer: Long, firmware: ByteArray, firmwareSize: Int)

    @Keep
    fun connect(signals: EnumSet<Signal>, reconnect: Boolean, delegate: CalbevoDelegate) {
        this.delegate = delegate
        this.signals = signals

        // The native callback is registered before the peripheral connects, so decoded values
        // already have a receiver when the first packet arrives.
        nativeUserCallbackPointer = startUserCallback(nativePointer, this)
        calbevoPeripheral.connect(signals, reconnect, this)

        // The watchdog starts only for ECG, because only ECG packets refresh lastEcgTime; without
        // ECG it would fire after 5 seconds every time.
        if (signals.contains(Signal.ecg)) {
            connectionThread = Thread(Runnable { connectionCheck() })
            val exceptionHandler = Thread.UncaughtExceptionHandler { _, _ -> tryRescueConnection() }
            // Resetting the timestamp before start makes the 5 second window count from now; the
            // initial 0 would otherwise trip the check on its first pass.
            lastEcgTime = System.currentTimeMillis()
            connectionThread?.uncaughtExceptionHandler = exceptionHandler
            connectionThread?.start()
        }
    }

    /**
     * Each int is an ordinal into Signal.values(), so [0] selects the first constant; an
     * out-of-range value throws ArrayIndexOutOfBoundsException and duplicates collapse in the set.
     * Unlike the EnumSet overload, this one never starts the ECG watchdog.
     */
    @Keep
    fun connect(signalsInt: IntArray, reconnect: Boolean, delegate: CalbevoDelegate) {
        this.delegate = delegate

        val signals: EnumSet<Signal> = EnumSet.noneOf(Signal::class.java)
        for (e in signalsInt) {
            signals.add(Signal.values()[e])
        }
        this.signals = signals

        nativeUserCallbackPointer = startUserCallback(nativePointer, this)
        calbevoPeripheral.connect(signals, reconnect, this)
    }

    // Throws once no ECG data arrived for 5 seconds so the uncaught exception handler can rescue the connection
    fun connectionCheck() {
        while (true) {
            // Interruption ends the loop by returning normally, so no exception reaches the rescue
            // handler; this is how disconnect and firmware update stop the watchdog.
            if (Thread.currentThread().isInterrupted) return
            // Checked every 200 ms, so silence is detected between 5.0 and about 5.2 seconds after
            // the last ECG packet.
            if (System.currentTimeMillis() - lastEcgTime > 5000) break
            try {
                Thread.sleep(200)
            } catch (e: InterruptedException) {
                return
            }
        }
        // Reset before throwing, so a watchdog started later does not immediately see the stale
        // gap.
        lastEcgTime = System.currentTimeMillis()
        throw RuntimeException()
    }

    @Keep
    fun address(): String {
        // Also used on reconnect to look the device up again through the adapter.
        return calbevoPeripheral.device.address
    }

    @Keep
    fun rxSpeed(): Float {
        return calbevoPeripheral.byteRate
    }

    override fun send(message: String) {
        val buffer = prepareCommand(nativePointer, message)
        // Bytes 3 (low) and 4 (high) form an unsigned 16-bit value; masking with 0xFF stops
        // negative bytes from sign-extending. Example: buffer[3]=0x10 and buffer[4]=0x01 give
        // 0x0110 = 272. A buffer shorter than 5 bytes throws.
        calbevoPeripheral.sendData(buffer, (buffer[3].toInt() and 0xFF) or ((buffer[4].toInt() and 0xFF) shl 8))
    }

    override var serialNumber: String? = null

    override var hardwareRevision: String? = null

    override var firmwareRevision: String? = null

    /**
     * Asked from native code on every read; nothing is cached.
     */
    override val currentTime: Int
        get() = getTime(nativePointer)

    override fun setECGFiltrationMethod(ecgFiltrationMethod: ECGFiltrationMethod) {
        // Only ECGFiltrationMethod.aggresive maps to true; every other method turns aggressive
        // filtering off.
        setAggressiveECGFiltration(nativePointer, ecgFiltrationMethod == ECGFiltrationMethod.aggresive)
    }

    override fun onSerialNumberPacket(data: ByteArray) {
        serialNumber = String(data, Charsets.UTF_8)
    }

    override fun onManufactureNamePacket(data: ByteArray) {}

    override fun onHardwareRevisionPacket(data: ByteArray) {
        // Native code gets the raw bytes; the UTF-8 string is kept for callers.
        setHardwareRevision(nativePointer, data)
        hardwareRevision = String(data, Charsets.UTF_8)
    }

    override fun onFirmwareRevisionPacket(data: ByteArray) {
        setFirwareRevision(nativePointer, data)
        firmwareRevision = String(data, Charsets.UTF_8)

        // Only a compareTo result of exactly 1 switches the peripheral to 18-byte chunks; any
        // other result leaves the chunk size as it was.
        if (Version("2.2.2").compareTo(Version(firmwareRevision)) == 1) {
            calbevoPeripheral.setChunkSize(18)
        }
    }

    override fun sendFirmwareChunk(buffer: ByteArray) {
        // Same length extraction from bytes 3 and 4 as in send.
        calbevoPeripheral.sendData(buffer, (buffer[3].toInt() and 0xFF) or ((buffer[4].toInt() and 0xFF) shl 8))
    }

    override fun startFirmwareUpdate(url: String, updatableVersion: String) {
        // Stopping the watchdog first keeps a gap in ECG packets during the transfer from
        // triggering a reconnect.
        connectionThread?.interrupt()
        loadFirmware(updatableVersion, url)
    }

    private fun loadFirmware(updatableVersion: String, url: String) {
        // The image address is the base URL plus the version as one more path segment, e.g. base
        // "fw" and version "3.0" give "fw/3.0".
        val firmwareUrl = "$url/$updatableVersion"
        if (httpRequestThread != null) httpRequestThread!!.interrupt()
        httpRequestThread = Thread {
            try {
                val url1 = URL(firmwareUrl)
                val urlConnection = url1.openConnection() as HttpURLConnection
                try {
                    urlConnection.connect()
                    val inputStream: InputStream = BufferedInputStream(urlConnection.inputStream)
                    val bs = toByteArray(inputStream)
                    inputStream.close()
                    // The whole image is held in memory and handed to native code with its length.
                    startFirmwareUpdate(nativePointer, bs, bs.size)
                } finally {
                    urlConnection.disconnect()
                }
            } catch (e: Exception) {
                // Any exception, from URL parsing, the connection, reading or the native call, is
                // reported as UpdateError.fail on the background thread.
                calbevoUpdateDelegate?.didReceiveUpdateError(UpdateError.fail)
            }
        }
        httpRequestThread!!.start()
    }

    override fun reconnect() {
        // The flag must be set before disconnecting, so didDisconnectPeripheral takes the
        // reconnect branch instead of destroying native state.
        shouldReconnect = true
        calbevoPeripheral.disconnect()
    }

    override fun requestForFirmwareInfo(url: String) {
        // The info address is base URL, current firmware revision, then "latest", e.g. "fw",
        // "2.3.0" give "fw/2.3.0/latest".
        val firmwareInfoUrl = "$url/$firmwareRevision/latest"
        if (httpRequestThread != null) httpRequestThread!!.interrupt()
        httpRequestThread = Thread {
            try {
                val u = URL(firmwareInfoUrl)
                val json = JSONObject(u.readBytes().toString(Charsets.UTF_8))
                // A missing key or invalid JSON throws and is reported as UpdateError.fail;
                // toBoolean yields true only for "true", ignoring case.
                val updateAvailable: Boolean = json.getString("updateAvailable").toBoolean()
                val updatableVersion: String = json.getString("updatableVersion")
                // The answer goes to the main delegate on the request thread, while failures go to
                // the update delegate.
                delegate?.didReceiveFirmwareInformation(updateAvailable, updatableVersion)
            } catch (e: Exception) {
                calbevoUpdateDelegate?.didReceiveUpdateError(UpdateError.fail)
            }
        }
        httpRequestThread!!.start()
    }

    override fun startSynchronization() {
        // Synchronization is controlled by text commands framed natively by prepareCommand.
        send("sync start")
    }

    override fun stopSynchronization() {
        send("sync stop")
    }

    override fun disconnect() {
        disconnectFromCalbevo()
    }

    @Keep
    fun disconnectFromCalbevo() {
        calbevoPeripheral.disconnect()
    }


    override fun didFinishUpdate() {
        calbevoUpdateDelegate?.didFinishUpdate()
    }

    override fun didReceiveUpdateProgress(progress: Int) {
        calbevoUpdateDelegate?.didReceiveUpdateProgress(progress)
    }

    override fun didReceiveUpdateError(error: Int) {
        val e: UpdateError

        // Native error codes 0 to 3 map to fixed errors; any other value, negatives included,
        // becomes unknownResponse.
        e = when (error) {
            0 -> {
                UpdateError.oldFirmware
            }
            1 -> {
                UpdateError.crcError
            }
            2 -> {
                UpdateError.stopped
            }
            3 -> {
                UpdateError.fail
            }
            else -> UpdateError.unknownResponse
        }

        calbevoUpdateDelegate?.didReceiveUpdateError(e)
    }

    override fun didReceiveUnsynchronizedSize(unsynchronizedSize: Int) {
        calbevoSynchronizationDelegate?.didReceiveUnsynchronizedSize(this, unsynchronizedSize)
    }

    override fun syncStateDidChange(syncState: Int) {
        // Codes 0 to 2 map to start, end and stop; anything else reports empty.
        val state: SyncState = when (syncState) {
            0 -> {
                SyncState.start
            }
            1 -> {
                SyncState.end
            }
            2 -> {
                SyncState.stop
            }
            else -> SyncState.empty
        }

        calbevoSynchronizationDelegate?.syncStateDidChange(this, state)
    }

    override fun didReceivePastHeartRate(timestamp: Long, hrv: IntArray?, heartRate: Int) {
        // A null hrv drops the whole sample, heart rate included.
        hrv?.let { calbevoSynchronizationDelegate?.didReceivePastHeartRate(this, timestamp, it, heartRate) }
    }

    override fun didReceivePastActivity(timestamp: Long, activity: Int) {
        // Codes are matched exactly, so a combined value such as 3 (1 or 2) is not split and falls
        // through to STILL, as does 0.
        val activityType: ActivityType = when (activity) {
            1 -> {
                ActivityType.AUTOMOTIVE
            }
            2 -> {
                ActivityType.WALKING
            }
            4 -> {
                ActivityType.RUNNING
            }
            8 -> {
                ActivityType.CYCLING
            }
            else -> ActivityType.STILL
        }

        calbevoSynchronizationDelegate?.didReceivePastActivity(this, timestamp, activityType)
    }

    override fun didDetectExercise(exerciseCode: Int) {
        // Any code outside 0 to 2, including negatives, is reported as burpee.
        val e: Exercise = when (exerciseCode) {
            0 -> {
                Exercise.pushUp
            }
            1 -> {
                Exercise.jump
            }
            2 -> {
                Exercise.sitUp
            }
            else -> Exercise.burpee
        }

        delegate?.didDetectExercise(this, e)
    }

    override fun pressureWearStateDidChange(state: Int) {
        // Same mapping as wearStateDidChange: 0 to 2 are named states and any other value means
        // detached.
        val wearState: WearState = when (state) {
            0 -> {
                WearState.placedProperly
            }
            1 -> {
                WearState.placedUpsideDown
            }
            2 -> {
                WearState.loose
            }
            else -> WearState.detached
        }

        delegate?.pressureWearStateDidChange(this, wearState)
    }

    override fun wearStateDidChange(state: Int) {
        val wearState: WearState = when (state) {
            0 -> {
                WearState.placedProperly
            }
            1 -> {
                WearState.placedUpsideDown
            }
            2 -> {
                WearState.loose
            }
            else -> WearState.detached
        }

        delegate?.wearStateDidChange(this, wearState)
    }

    override fun didReceivePastSkinTemperature(timestamp: Long, value: Float) {
        calbevoSynchronizationDelegate?.didReceivePastSkinTemperature(this, timestamp, value)
    }

    override fun didReceivePastECG(timestamp: Long, value: Float) {
        calbevoSynchronizationDelegate?.didReceivePastECG(this, timestamp, value)
    }

    override fun didReceivePastRespirationRate(timestamp: Long, value: Int) {
        calbevoSynchronizationDelegate?.didReceivePastRespirationRate(this, timestamp, value)
    }

    override fun didReceivePastRespiration(timestamp: Long, value: Float) {
        calbevoSynchronizationDelegate?.didReceivePastRespiration(this, timestamp, value)
    }

    override fun didReceivePastSteps(timestamp: Long, value: Long) {
        calbevoSynchronizationDelegate?.didReceivePastSteps(this, timestamp, value)
    }

    override fun didConnectPeripheral() {
        // Native code is told first, then the delegate; the ECG window restarts so time spent
        // connecting does not count as silence.
        didConnect(nativePointer)
        delegate?.didConnectCalbevo(this)
        lastEcgTime = System.currentTimeMillis()
    }

    override fun didDisconnectPeripheral() {
        delegate?.didDisconnectCalbevo(this)
        // Interrupting makes connectionCheck return quietly, so a disconnect does not trigger a
        // rescue.
        connectionThread?.interrupt()

        if (shouldReconnect) {
            shouldReconnect = false
            // The reconnect runs on the main thread 2000 ms after the disconnect callback.
            Handler(Looper.getMainLooper()).postDelayed({
                // With a null adapter or no device for the address, nothing reconnects and destroy
                // is not called on this path.
                val remoteDevice: BluetoothDevice? = bluetoothAdapter?.getRemoteDevice(address())
                if (remoteDevice != null) {
                    calbevoPeripheral.setDevice(remoteDevice)
                    // Reconnects with the remembered signals and reconnect set to false, whatever
                    // the original connect asked for.
                    signals?.let { calbevoPeripheral.connect(it, false, this) }
                    if (signals?.contains(Signal.ecg) == true) {
                        lastEcgTime = System.currentTimeMillis()
                        connectionThread = Thread(Runnable { connectionCheck() })
                        connectionThread?.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, _ -> tryRescueConnection() }
                        connectionThread?.start()
                    }
                }
            }, 2000)
        } else {
            // Native state is released only when the disconnect was not requested through
            // reconnect.
            destroy(nativePointer, nativeMotionCallbackPointer, nativeUserCallbackPointer)
        }
    }

    override fun didReceiveHeartRateData(data: ByteArray) {
        processHeartRatePackage(nativePointer, data)
    }

    override fun didReceiveHeartRate(timestamp: Long, hrv: IntArray?, heartRate: Int) {
        hrv?.let {
            delegate?.didReceiveHeartRate(this, timestamp, it, heartRate)
        }
    }

    override fun didReceiveHealthThermometer(data: ByteArray) {
        processHealthThermometer(nativePointer, data)
    }

    override fun didReceiveBatteryLevel(stateOfCharge: Int) {
        delegate?.didReceiveBatteryLevel(this, stateOfCharge)
    }

    override fun didReceiveBatteryStatus(data: ByteArray) {
        processBatteryPackage(nativePointer, data)
    }

    override fun didReceiveQuaternion(timestamp: Long, qw: Float, qx: Float, qy: Float, qz: Float) {
        delegate?.didReceiveQuaternion(this, timestamp, qw, qx, qy, qz)
    }

    override fun didReceiveGyroscope(timestamp: Long, qx: Float, qy: Float, qz: Float) {
        delegate?.didReceiveGyroscope(this, timestamp, qx, qy, qz)
    }

    override fun didReceiveAccelerometer(timestamp: Long, ax: Float, ay: Float, az: Float) {
        delegate?.didReceiveAccelerometer(this, timestamp, ax, ay, az)
    }

    override fun didReceiveOrientation(timestamp: Long, roll: Float, pitch: Float, yaw: Float) {
        delegate?.didReceiveOrientation(this, timestamp, roll, pitch, yaw)
    }

    override fun didReceiveMagnetometer(timestamp: Long, mx: Float, my: Float, mz: Float) {
        delegate?.didReceiveMagnetometer(this, timestamp, mx, my, mz)
    }

    override fun didReceiveActivity(timestamp: Long, activity: Int) {
        val activityType: ActivityType = when (activity) {
            1 -> {
                ActivityType.AUTOMOTIVE
            }
            2 -> {
                ActivityType.WALKING
            }
            4 -> {
                ActivityType.RUNNING
            }
            8 -> {
                ActivityType.CYCLING
            }
            else -> ActivityType.STILL
        }

        delegate?.didReceiveActivity(this, timestamp, activityType)
    }

    override fun didReceiveECG(timestamp: Long, value: Float) {
        delegate?.didReceiveECG(this, timestamp, value)
    }

    override fun didReceiveCommand() {
        delegate?.didReceiveCommand(this)
    }

    override fun didReceiveError(error: String) {
        delegate?.didReceiveError(error)
    }

    override fun didReceiveRespirationRate(timestamp: Long, value: Int) {
        delegate?.didReceiveRespirationRate(this, timestamp, value)
    }

    override fun didReceiveRespiration(timestamp: Long, value: Float) {
        delegate?.didReceiveRespiration(this, timestamp, value)
    }

    override fun didReceiveSkinTemperature(timestamp: Long, value: Float) {
        delegate?.didReceiveSkinTemperature(this, timestamp, value)
    }

    override fun didReceiveSteps(timestamp: Long, value: Long) {
        delegate?.didReceiveSteps(this, timestamp, value)
    }

    override fun didReceiveSoundVolume(timestamp: Long, value: Int) {
        delegate?.didReceiveSoundVolume(this, timestamp, value)
    }

    override fun didReceivePressure(timestamp: Long, value: Int) {
        delegate?.didReceivePressure(this, timestamp, value)
    }

    override fun didReceiveIMUValues(data: ByteArray) {
        processMotionPackage(nativePointer, data)
    }

    override fun didReceiveOrientation(data: ByteArray) {
        processOrientationPackage(nativePointer, data)
    }

    override fun didReceiveCMD(data: ByteArray) {
        processCommandPackage(nativePointer, data)
    }

    override fun didReceiveECG(data: ByteArray) {
        processECGPackage(nativePointer, data)
        // Stamped after the native call; this and the connect or reconnect resets are the only
        // updates the watchdog sees.
        lastEcgTime = System.currentTimeMillis()
    }

    override fun didReceiveRespiration(data: ByteArray) {
        processRespirationPackage(nativePointer, data)
    }

    override fun didReceiveSkinTemperature(data: ByteArray) {
        processTemperaturePackage(nativePointer, data)
    }

    override fun didReceivePressure(data: ByteArray) {
        processNasalCannulaPackage(nativePointer, data)
    }

    override fun didReceiveSoundVolume(data: ByteArray) {
        processSoundVolume(nativePointer, data)
    }

    override fun didReceiveSteps(data: ByteArray) {
        processStepsPackage(nativePointer, data)
    }

    override fun didReceiveActivity(data: ByteArray) {
        processActivityPackage(nativePointer, data)
    }

    @Throws(IOException::class)
    fun toByteArray(input: InputStream): ByteArray = ByteArrayOutputStream().also { input.copyTo(it) }.toByteArray()

    /**
     * Runs on the watchdog thread from its uncaught exception handler; reports the silence to the
     * delegate and then disconnects with the reconnect flag set.
     */
    fun tryRescueConnection() {
        delegate?.didReceiveError("Error: no signal from Calbevo for 5 seconds")
        reconnect()
    }
}
