/*
 * Stands in for the chest-worn BLE wearable "Calbevo" that sdk/communication/CalbevoSDK.kt scans for
 * and sdk/communication/CalbevoPeripheral.java talks to, driven through Robolectric's Bluetooth
 * shadows (ShadowBluetoothDevice, ShadowBluetoothLeScanner, ShadowBluetoothGatt).
 *
 * - advertise(): a scan result for a device named "Calbevo" (the phone's Bluetooth must be on).
 * - On connectGatt it offers Device Information 180A (2A29 manufacturer, 2A25 serial number, 2A26
 *   firmware, 2A27 hardware revision, answered from the properties below), Heart Rate 180D/2A37,
 *   Health Thermometer 1809/2A1C, Current Time 1805/2A2B, the Calbevo service 44366e80-... (45 skin
 *   temperature, 46 ECG, 47 battery, 48 respiration, 49 IMU, 50 control, 51 CMD, 52 sound volume,
 *   53 pressure) and the motion service 60366e80-... (61 activity, 62 steps, 63 orientation), and
 *   brings the link up. It notifies only characteristics whose notifications the app has enabled.
 * - CMD writes are put back together into frames: commands are acknowledged ("sync start" answers
 *   with the stored data instead, "sync stop" with the stop state), firmware chunks are collected in
 *   [firmware] and acknowledged with the byte count received.
 * - send*(): live notifications; stream(): ECG without end, as a worn device sends it (the app's
 *   watchdog reconnects when none comes for 5 s); storeSession(): data handed over when the app sends
 *   "sync start".
 *
 * Packet layouts are those of the native stand-in, stubs/native/calbevo.c (all little-endian,
 * t = int64 ms since 1970):
 *   ECG 46: t | u8 wear state (0 placedProperly, 1 upside down, 2 loose, 3 detached) | float32 at 500 Hz
 *   respiration 48: t | int16 rate per minute (< 0 none) | float32 at 25 Hz
 *   skin temperature 45: t | float32 °C;  battery 47: u8 %;  activity 61: t | u8;  steps 62: t | u32
 *   pressure 53 (nasal cannula): t | u8 wear state (as ECG) | int16 at 25 Hz
 *   heart rate 2A37: standard (flags 0x10, u8 rate, u16 RR intervals in 1/1024 s)
 *   CMD 51 from the app: 0xCB | type (1 command, 2 firmware) | seq | u16 frame length | payload
 *     (firmware payload: u32 offset | u32 image size | bytes)
 *   CMD 51 to the app: u8 kind | payload: 1 command done; 2 sync state (0 start, 1 end, 2 stop,
 *     3 empty); 3 u32 unsynchronized size (kB); 4 u32 firmware bytes received; 0x10 stored ECG
 *     (t | float32 at 500 Hz); 0x11 stored respiration (t | int16 rate | float32 at 25 Hz); 0x12 stored
 *     heart rate (t | u8 rate | u16 RR ms); 0x13 stored skin temperature (t | float32); 0x14 stored
 *     activity (t | u8); 0x15 stored steps (t | u32)
 * Replies and notifications are posted to the main looper, as a radio delivers them later.
 */
package com.calbevo.stubs

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import kotlin.math.sin
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.shadows.ShadowBluetoothLeScanner

class CalbevoDevice(
    val address: String = "C0:FF:EE:00:00:01",
    var serialNumber: String = "CB-000123",
    var firmwareRevision: String = "2.3.0",
    var hardwareRevision: String = "1.1",
) {
    companion object {
        const val NAME = "Calbevo"
        private fun sig(id: String): UUID = UUID.fromString("0000$id-0000-1000-8000-00805f9b34fb")
        private fun own(id: Int): UUID = UUID.fromString("${id}366e80-cf3a-11e1-9ab4-0002a5d5c51b")
        private val CCCD = sig("2902")
        val CALBEVO_SERVICE = own(44)
        val SKIN_TEMPERATURE = own(45); val ECG = own(46); val BATTERY = own(47); val RESPIRATION = own(48)
        val IMU = own(49); val CONTROL = own(50); val CMD = own(51); val SOUND_VOLUME = own(52); val PRESSURE = own(53)
        val MOTION_SERVICE = own(60); val ACTIVITY = own(61); val STEPS = own(62); val ORIENTATION = own(63)
        val HEART_RATE = sig("2A37"); val TEMPERATURE_MEASUREMENT = sig("2A1C"); val CURRENT_TIME = sig("2A2B")
        val MANUFACTURER = sig("2A29"); val SERIAL_NUMBER = sig("2A25"); val FIRMWARE = sig("2A26"); val HARDWARE = sig("2A27")
        private const val ECG_PACKET = 50        // samples per ECG notification
        private const val FIRMWARE_OK = 4
    }

    val device: BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
    private val shadowDevice: ShadowBluetoothDevice = Shadow.extract(device)
    private val handler = Handler(Looper.getMainLooper())
    private val characteristics = HashMap<UUID, BluetoothGattCharacteristic>()
    private val services: List<BluetoothGattService>
    private val notifying = HashSet<UUID>()
    private var gatt: BluetoothGatt? = null
    private var app: BluetoothGattCallback? = null

    /** True while the link to the app is up. */
    @Volatile var linked = false
        private set
    /** The commands the app sent, in order. */
    val commands: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
    /** The firmware image the app handed over, once complete. */
    @Volatile var firmware: ByteArray? = null
        private set
    /** Seconds the app wrote to the Current Time characteristic. */
    var currentTime: Int? = null
        private set
    /** Wear state sent with every ECG packet (0 placedProperly ... 3 detached). */
    var wearState = 3
    /** Wear state of the nasal cannula, sent with every pressure packet (as [wearState]). */
    var cannulaState = 3

    private val incoming = ByteArrayOutputStream()
    private var image = ByteArray(0)
    private val stored = ArrayList<ByteArray>()
    private var ecgTime = System.currentTimeMillis()

    init {
        shadowDevice.setName(NAME)
        fun characteristic(service: BluetoothGattService, uuid: UUID, properties: Int, value: ByteArray? = null) {
            val c = BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE)
            if (properties and (BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0)
                c.addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
            value?.let { c.value = it }
            service.addCharacteristic(c)
            characteristics[uuid] = c
        }
        fun service(uuid: UUID, vararg ids: Pair<UUID, Int>) = BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
            .also { s -> ids.forEach { (id, properties) -> characteristic(s, id, properties) } }
        val read = BluetoothGattCharacteristic.PROPERTY_READ
        val notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY
        val write = BluetoothGattCharacteristic.PROPERTY_WRITE
        services = listOf(
            service(sig("180A"), MANUFACTURER to read, SERIAL_NUMBER to read, FIRMWARE to read, HARDWARE to read),
            service(sig("180D"), HEART_RATE to notify),
            service(sig("1809"), TEMPERATURE_MEASUREMENT to BluetoothGattCharacteristic.PROPERTY_INDICATE),
            service(sig("1805"), CURRENT_TIME to (read or write or notify)),
            service(CALBEVO_SERVICE, SKIN_TEMPERATURE to notify, ECG to notify, BATTERY to (read or notify),
                RESPIRATION to notify, IMU to notify, CONTROL to (write or notify), CMD to (write or notify),
                SOUND_VOLUME to notify, PRESSURE to notify),
            service(MOTION_SERVICE, ACTIVITY to notify, STEPS to notify, ORIENTATION to notify),
        )
        shadowDevice.setGattConnectionInterceptor { gatt -> accept(gatt) }
    }

    /** Shows up in the phone's BLE scans (results of scans running now and of scans started later). */
    fun advertise(rssi: Int = -60) {
        val scanner = BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner ?: error("the phone's Bluetooth is off")
        val shadowScanner: ShadowBluetoothLeScanner = Shadow.extract(scanner)
        val running = shadowScanner.scanCallbacks.toList()
        val result = advertisement ?: run {
            val name = NAME.toByteArray()
            val record = byteArrayOf(2, 1, 6, (name.size + 1).toByte(), 9) + name
            ScanResult(device, ScanRecord.parseFromBytes(record), rssi, SystemClock.elapsedRealtimeNanos())
                .also { advertisement = it; shadowScanner.addScanResult(it) }
        }
        running.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
    }
    private var advertisement: ScanResult? = null

    /** The app called connectGatt: take over its callback (see [Link]) and bring the link up. */
    private fun accept(gatt: BluetoothGatt) {
        val shadowGatt: ShadowBluetoothGatt = Shadow.extract(gatt)
        this.gatt = gatt
        app = shadowGatt.gattCallback
        shadowGatt.setGattCallback(Link(shadowGatt.gattCallback))
        notifying.clear()
        characteristics[MANUFACTURER]!!.value = "Calbevo".toByteArray()
        characteristics[SERIAL_NUMBER]!!.value = serialNumber.toByteArray()
        characteristics[FIRMWARE]!!.value = firmwareRevision.toByteArray()
        characteristics[HARDWARE]!!.value = hardwareRevision.toByteArray()
        services.forEach { s ->
            shadowGatt.addDiscoverableService(s)
            s.characteristics.filter { it.descriptors.isNotEmpty() }.forEach { shadowGatt.allowCharacteristicNotification(it) }
        }
        handler.post { shadowGatt.notifyConnection(address) }
    }

    /** The device drops the link (out of range, switched off). */
    fun dropLink() {
        val gatt = gatt ?: return
        handler.post { (Shadow.extract(gatt) as ShadowBluetoothGatt).notifyDisconnection(address) }
    }

    /**
     * Sits between the shadow's BluetoothGatt and the app's callback: the device sees what the app
     * writes, and a disconnection is reported once (the shadow would report it again when the app
     * calls disconnect() from inside its disconnection callback; the real stack does not), later, on
     * the main looper (the shadow reports it from inside disconnect(), on the caller's thread; the
     * real stack reports it when the link is down).
     */
    private inner class Link(private val app: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                linked = true
                app.onConnectionStateChange(gatt, status, newState)
            } else if (linked) {
                linked = false
                handler.post { app.onConnectionStateChange(gatt, status, newState) }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)

        @Deprecated("as BluetoothGattCallback")
        override fun onCharacteristicRead(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) =
            app.onCharacteristicRead(gatt, c, status)

        override fun onCharacteristicRead(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray, status: Int) =
            app.onCharacteristicRead(gatt, c, value, status)

        override fun onCharacteristicWrite(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            written(c.uuid, c.value ?: ByteArray(0))
            app.onCharacteristicWrite(gatt, c, status)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
            if (d.uuid == CCCD) {
                if (d.value?.contentEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE) == false) notifying.add(d.characteristic.uuid)
                else notifying.remove(d.characteristic.uuid)
            }
            app.onDescriptorWrite(gatt, d, status)
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = app.onMtuChanged(gatt, mtu, status)
    }

    @Synchronized
    private fun written(uuid: UUID, value: ByteArray) {
        when (uuid) {
            CURRENT_TIME -> currentTime = le(value).int
            CMD -> {
                incoming.write(value)
                val buffer = incoming.toByteArray()
                if (buffer[0] != 0xCB.toByte()) { incoming.reset(); return }
                if (buffer.size < 5) return
                val length = le(buffer, 3).short.toInt() and 0xFFFF
                if (buffer.size < length) return
                incoming.reset()   // the rest of the last write is zero padding
                frame(buffer[1].toInt(), buffer.copyOfRange(5, length))
            }
        }
    }

    private fun frame(type: Int, payload: ByteArray) {
        if (type == 1) {
            val command = String(payload, Charsets.US_ASCII)
            commands.add(command)
            when (command) {
                "sync start" -> synchronize()
                "sync stop" -> send(CMD, byteArrayOf(2, 2))
                else -> send(CMD, byteArrayOf(1))
            }
        } else if (type == 2) {
            val b = le(payload)
            val offset = b.int
            val size = b.int
            if (offset == 0) image = ByteArray(size)
            b.get(image, offset, payload.size - 8)
            val received = offset + payload.size - 8
            if (received == size) firmware = image
            send(CMD, packet(1 + 4) { put(FIRMWARE_OK.toByte()).putInt(received) })
        }
    }

    /** Hands over what was stored since the last synchronization: size, start, the data, end (a moment later). */
    private fun synchronize() {
        if (stored.isEmpty()) {
            send(CMD, byteArrayOf(2, 3))
            return
        }
        send(CMD, packet(5) { put(3.toByte()).putInt(stored.sumOf { it.size } / 1024 + 1) })
        send(CMD, byteArrayOf(2, 0))
        stored.forEach { send(CMD, it) }
        stored.clear()
        handler.postDelayed({ notify(CMD, byteArrayOf(2, 1)) }, 500)
    }

    /**
     * Keeps a recording made while not connected, for the next synchronization: ECG at 500 Hz and
     * respiration at 25 Hz (made-up waves), the heart rate once a second, the skin temperature every
     * ten seconds, the respiration rate, the activity at the start and the steps at the end.
     */
    fun storeSession(start: Long, seconds: Int, heartRate: Int = 70, skinTemperature: Float = 34.5f,
                     respirationRate: Int = 15, activity: Int = 2, steps: Int = 120) {
        stored += packet(10) { put(0x14.toByte()).putLong(start).put(activity.toByte()) }
        for (s in 0 until seconds) {
            val t = start + s * 1000L
            for (part in 0 until 500 / ECG_PACKET) {
                stored += packet(9 + 4 * ECG_PACKET) {
                    put(0x10.toByte()).putLong(t + part * ECG_PACKET * 2L)
                    repeat(ECG_PACKET) { putFloat(wave(part * ECG_PACKET + it, 500)) }
                }
            }
            stored += packet(11 + 4 * 25) { put(0x11.toByte()).putLong(t).putShort(respirationRate.toShort()); repeat(25) { putFloat(wave(it, 25)) } }
            stored += packet(12) { put(0x12.toByte()).putLong(t).put(heartRate.toByte()).putShort((60000 / heartRate).toShort()) }
            if (s % 10 == 0) stored += packet(13) { put(0x13.toByte()).putLong(t).putFloat(skinTemperature) }
        }
        stored += packet(13) { put(0x15.toByte()).putLong(start + seconds * 1000L).putInt(steps) }
    }

    // ---- live notifications ----

    /** Changes the wear state; the app learns it with the next ECG packet (one without samples now). */
    fun wear(state: Int) {
        wearState = state
        sendEcg(FloatArray(0))
    }

    fun sendEcg(samples: FloatArray) {
        var at = 0
        do {
            val n = minOf(ECG_PACKET, samples.size - at)
            val t = ecgTime
            val from = at
            send(ECG, packet(9 + 4 * n) { putLong(t).put(wearState.toByte()); for (i in from until from + n) putFloat(samples[i]) })
            ecgTime += 2L * n
            at += n
        } while (at < samples.size)
    }

    fun sendEcgSeconds(seconds: Int) = sendEcg(FloatArray(500 * seconds) { wave(it, 500) })

    /** Streams ECG (a packet every 100 ms of the main looper's time) until [stopStreaming]. */
    fun stream() {
        handler.removeCallbacks(streamer)
        handler.post(streamer)
    }

    fun stopStreaming() = handler.removeCallbacks(streamer)

    private val streamer: Runnable = object : Runnable {
        override fun run() {
            sendEcg(FloatArray(ECG_PACKET) { wave(it, 500) })
            handler.postDelayed(this, 2L * ECG_PACKET)
        }
    }

    fun sendHeartRate(bpm: Int, vararg rrMillis: Int) =
        send(HEART_RATE, packet(2 + 2 * rrMillis.size) { put(0x10.toByte()).put(bpm.toByte()); rrMillis.forEach { putShort((it * 1024 / 1000).toShort()) } })

    fun sendSkinTemperature(celsius: Float) = send(SKIN_TEMPERATURE, packet(12) { putLong(now()).putFloat(celsius) })

    fun sendRespiration(ratePerMinute: Int, vararg samples: Float) =
        send(RESPIRATION, packet(10 + 4 * samples.size) { putLong(now()).putShort(ratePerMinute.toShort()); samples.forEach { putFloat(it) } })

    /** Changes the nasal cannula's wear state; the app learns it with the next pressure packet (one without samples now). */
    fun wearCannula(state: Int) {
        cannulaState = state
        sendPressure()
    }

    fun sendPressure(vararg samples: Int) =
        send(PRESSURE, packet(9 + 2 * samples.size) { putLong(now()).put(cannulaState.toByte()); samples.forEach { putShort(it.toShort()) } })

    fun sendBattery(percent: Int) = send(BATTERY, byteArrayOf(percent.toByte()))

    fun sendActivity(code: Int) = send(ACTIVITY, packet(9) { putLong(now()).put(code.toByte()) })

    fun sendSteps(steps: Int) = send(STEPS, packet(12) { putLong(now()).putInt(steps) })

    private fun send(uuid: UUID, value: ByteArray) {
        handler.post { notify(uuid, value) }
    }

    private fun notify(uuid: UUID, value: ByteArray) {
        val gatt = gatt ?: return
        val app = app ?: return
        if (!linked || uuid !in notifying) return
        val c = characteristics[uuid]!!
        c.value = value
        app.onCharacteristicChanged(gatt, c, value)
    }

    private fun now() = System.currentTimeMillis()
    private fun wave(i: Int, rate: Int) = sin(2 * Math.PI * i / rate).toFloat()
    private fun le(b: ByteArray, offset: Int = 0): ByteBuffer = ByteBuffer.wrap(b, offset, b.size - offset).order(ByteOrder.LITTLE_ENDIAN)
    private inline fun packet(size: Int, fill: ByteBuffer.() -> Unit): ByteArray =
        ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).apply(fill).array()
}
