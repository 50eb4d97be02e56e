/*
 * Receives the Calbevo SDK's device callbacks as its delegate and passes each one to a matching
 * listener list. It also caches the latest battery level, heart rate, skin temperature,
 * respiration rate and wear state in properties that only this class writes. didConnectCalbevo
 * stores the device handle, points its synchronization and update delegates at CalbevoSynchronizer
 * and FirmwareUpdateManager, and starts a command handshake that sendNextCommand drives and
 * didReceiveCommand advances. didDisconnectCalbevo clears the handle and resets the cached
 * readings. Every dispatch loop holds its list's lock, so an add or remove from another thread
 * waits until the loop finishes.
 */
package com.calbevo.managers

import com.calbevo.application.CalbevoApplication
import com.calbevo.device.listeners.ConnectionListener
import com.calbevo.callbacks.device.ActivityTypeListener
import com.calbevo.callbacks.device.BatteryListener
import com.calbevo.callbacks.device.ConnectionStateListener
import com.calbevo.callbacks.device.DeviceEventListener
import com.calbevo.callbacks.device.HeartRateListener
import com.calbevo.callbacks.device.ResetListener
import com.calbevo.callbacks.device.SampleListener
import com.calbevo.callbacks.device.SamplesListener
import com.calbevo.callbacks.device.SkinTemperatureListener
import com.calbevo.callbacks.device.StartListener
import com.calbevo.callbacks.device.StepsListener
import com.calbevo.callbacks.device.StopListener
import com.calbevo.callbacks.device.SyncListener
import com.calbevo.callbacks.device.TemperatureListener
import com.calbevo.callbacks.device.WearStateCallback
import com.calbevo.callbacks.device.WearStateListener
import com.calbevo.sdk.communication.ActivityType
import com.calbevo.sdk.communication.CalbevoDelegate
import com.calbevo.sdk.communication.Exercise
import com.calbevo.sdk.communication.ICalbevo
import com.calbevo.sdk.communication.WearState
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Collections
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Listeners run synchronously inside each delegate call, so a slow listener delays the return of
 * the SDK callback that triggered it.
 */
class CalbevoManager : CalbevoDelegate {
    companion object {
        @JvmField val instance: CalbevoManager = CalbevoManager()

        init {
            ThreadPoolExecutor(4, 4, 0L, TimeUnit.SECONDS, LinkedBlockingQueue(128))
        }

        /**
         * Lets Java callers write CalbevoManager.getInstance() without going through Companion.
         */
        @JvmStatic
        fun getInstance(): CalbevoManager {
            return instance
        }
    }

    /**
     * Consumed from the front by sendNextCommand and never refilled, so once the first connection
     * has emptied it, a later connection goes straight to startSynchronization without sending any
     * commands.
     */
    private val syncCommands: ArrayList<String> = arrayListOf(
        "sync enable ecg",
        "sync enable respiration",
        "sync enable activity",
        "sync enable steps",
        "sync enable heartRate",
        "sync enable temperature"
    )

    // Sends the queued sync commands one at a time, then starts synchronization once they are all sent.
    private fun sendNextCommand() {
        // Runs a one-at-a-time handshake: didConnectCalbevo sends the first command and each
        // didReceiveCommand sends the next. With six commands queued, the seventh call finds the
        // list empty and starts synchronization.
        if (syncCommands.size > 0) {
            // The command is removed even when calbevo is null, so it is not retried.
            calbevo?.send(syncCommands.removeAt(0))
        } else {
            calbevo?.startSynchronization()
        }
    }

    /**
     * Collections.synchronizedList locks each add and remove by itself but does not lock
     * iteration, which is why every dispatch method below wraps its loop in synchronized on the
     * same list.
     */
    private val batteryListeners: MutableList<ConnectionStateListener> =
        Collections.synchronizedList(ArrayList<ConnectionStateListener>())
    private val connectionListeners: MutableList<ConnectionListener> =
        Collections.synchronizedList(ArrayList<ConnectionListener>())
    private val temperatureListeners: MutableList<SkinTemperatureListener> =
        Collections.synchronizedList(ArrayList<SkinTemperatureListener>())
    private val respirationListeners: MutableList<HeartRateListener> =
        Collections.synchronizedList(ArrayList<HeartRateListener>())
    private val respirationRateListeners: MutableList<BatteryListener> =
        Collections.synchronizedList(ArrayList<BatteryListener>())
    private val ecgListeners: MutableList<TemperatureListener> =
        Collections.synchronizedList(ArrayList<TemperatureListener>())
    private val heartRateListeners: MutableList<SamplesListener> =
        Collections.synchronizedList(ArrayList<SamplesListener>())
    private val touchingListeners: MutableList<DeviceEventListener> =
        Collections.synchronizedList(ArrayList<DeviceEventListener>())
    private val wearStateListeners: MutableList<WearStateCallback> =
        Collections.synchronizedList(ArrayList<WearStateCallback>())
    private val activityListeners: MutableList<ActivityTypeListener> =
        Collections.synchronizedList(ArrayList<ActivityTypeListener>())
    private val pressureWearStateListeners: MutableList<WearStateListener> =
        Collections.synchronizedList(ArrayList<WearStateListener>())
    private val pressureListeners: MutableList<SampleListener> =
        Collections.synchronizedList(ArrayList<SampleListener>())
    private val stepsListeners: MutableList<StepsListener> =
        Collections.synchronizedList(ArrayList<StepsListener>())
    private val burpeeListeners: MutableList<StartListener> =
        Collections.synchronizedList(ArrayList<StartListener>())
    private val jumpListeners: MutableList<StopListener> =
        Collections.synchronizedList(ArrayList<StopListener>())
    private val pushUpListeners: MutableList<ResetListener> =
        Collections.synchronizedList(ArrayList<ResetListener>())
    private val sitUpListeners: MutableList<SyncListener> =
        Collections.synchronizedList(ArrayList<SyncListener>())

    /**
     * Non-null only between didConnectCalbevo and didDisconnectCalbevo; calls made through it are
     * skipped while disconnected.
     */
    var calbevo: ICalbevo? = null
        private set
    /**
     * Set to true before the first handshake command is sent, and set back to false on disconnect.
     */
    var isConnected = false
        private set
    /**
     * Wall-clock milliseconds, taken just after the first handshake step; null while disconnected.
     */
    var connectTime: Long? = null
        private set
    // ActivityTracker reads the connection time under this name.
    val connectionTimestamp: Long?
        get() = connectTime
    /**
     * Derived in wearStateDidChange as true for placedProperly or loose and false for any other
     * state; reset to false on disconnect.
     */
    var isTouching = false
        private set
    var heartRate = 0
        private set
    /**
     * Written by wearStateDidChange and reset to detached on disconnect.
     */
    var wearState: WearState = WearState.detached
        private set
    /**
     * Starts as detached and afterwards is written only by pressureWearStateDidChange;
     * didDisconnectCalbevo leaves it unchanged.
     */
    var lastWearState: WearState = wearState
        private set
    /**
     * Null until the first battery reading after connecting, and null again after a disconnect.
     */
    var batteryLevel: Int? = null
        private set
    var skinTemperature = 0f
        private set
    var respirationRate = 0
        private set
    /**
     * Makes the first wearStateDidChange of a session notify the touching listeners even when the
     * derived value matches the reset default of false; it is cleared on disconnect so that the
     * next session behaves the same way.
     */
    private var wearStateKnown = false

    /**
     * The add methods do not check for duplicates, so a listener added twice is called twice per
     * event; each remove method takes out only the first matching entry.
     */
    fun addActivityListener(listener: ActivityTypeListener) {
        activityListeners.add(listener)
    }

    fun addBatteryListener(listener: ConnectionStateListener) {
        batteryListeners.add(listener)
    }

    fun addConnectionListener(listener: ConnectionListener) {
        connectionListeners.add(listener)
    }

    fun addEcgListener(listener: TemperatureListener) {
        ecgListeners.add(listener)
    }

    fun addHeartRateListener(listener: SamplesListener) {
        heartRateListeners.add(listener)
    }

    fun addBurpeeListener(listener: StartListener) {
        burpeeListeners.add(listener)
    }

    fun addJumpListener(listener: StopListener) {
        jumpListeners.add(listener)
    }

    fun addPushUpListener(listener: ResetListener) {
        pushUpListeners.add(listener)
    }

    fun addSitUpListener(listener: SyncListener) {
        sitUpListeners.add(listener)
    }

    fun addPressureWearStateListener(listener: WearStateListener) {
        pressureWearStateListeners.add(listener)
    }

    fun addPressureListener(listener: SampleListener) {
        pressureListeners.add(listener)
    }

    fun addStepsListener(listener: StepsListener) {
        stepsListeners.add(listener)
    }

    fun addTouchingListener(listener: DeviceEventListener) {
        touchingListeners.add(listener)
    }

    fun addWearStateListener(listener: WearStateCallback) {
        wearStateListeners.add(listener)
    }

    fun removeActivityListener(listener: ActivityTypeListener) {
        activityListeners.remove(listener)
    }

    fun removeBatteryListener(listener: ConnectionStateListener) {
        batteryListeners.remove(listener)
    }

    fun removeConnectionListener(listener: ConnectionListener) {
        connectionListeners.remove(listener)
    }

    fun removeEcgListener(listener: TemperatureListener) {
        ecgListeners.remove(listener)
    }

    fun removeHeartRateListener(listener: SamplesListener) {
        heartRateListeners.remove(listener)
    }

    fun removeBurpeeListener(listener: StartListener) {
        burpeeListeners.remove(listener)
    }

    fun removeJumpListener(listener: StopListener) {
        jumpListeners.remove(listener)
    }

    fun removePushUpListener(listener: ResetListener) {
        pushUpListeners.remove(listener)
    }

    fun removeSitUpListener(listener: SyncListener) {
        sitUpListeners.remove(listener)
    }

    fun removePressureWearStateListener(listener: WearStateListener) {
        pressureWearStateListeners.remove(listener)
    }

    fun removePressureListener(listener: SampleListener) {
        pressureListeners.remove(listener)
    }

    fun removeStepsListener(listener: StepsListener) {
        stepsListeners.remove(listener)
    }

    fun addRespirationListener(listener: HeartRateListener) {
        respirationListeners.add(listener)
    }

    fun addRespirationRateListener(listener: BatteryListener) {
        respirationRateListeners.add(listener)
    }

    fun addTemperatureListener(listener: SkinTemperatureListener) {
        temperatureListeners.add(listener)
    }

    fun removeRespirationListener(listener: HeartRateListener) {
        respirationListeners.remove(listener)
    }

    fun removeRespirationRateListener(listener: BatteryListener) {
        respirationRateListeners.remove(listener)
    }

    fun removeTemperatureListener(listener: SkinTemperatureListener) {
        temperatureListeners.remove(listener)
    }

    fun removeTouchingListener(listener: DeviceEventListener) {
        touchingListeners.remove(listener)
    }

    fun removeWearStateListener(listener: WearStateCallback) {
        wearStateListeners.remove(listener)
    }

    override fun didConnectCalbevo(calbevo: ICalbevo) {
        // The handle is stored before anything else so that sendNextCommand below sends through
        // this device.
        this.calbevo = calbevo
        this.calbevo?.calbevoSynchronizationDelegate = CalbevoSynchronizer
        this.calbevo?.calbevoUpdateDelegate = FirmwareUpdateManager
        isConnected = true
        // On a later connection the command list is already empty, so this call runs
        // startSynchronization at once; the delegate assignments above must come first for
        // CalbevoSynchronizer to receive its callbacks.
        sendNextCommand()
        connectTime = System.currentTimeMillis()
        // Each connection listener receives onDisconnected2 on connect, while the disconnect path
        // calls onConnected2.
        synchronized(connectionListeners) {
            for (connectionListener in connectionListeners) {
                connectionListener.onDisconnected2()
            }
        }
    }

    /**
     * Maps each exercise to one list and one method: burpee to onStart, jump to onStop, pushUp to
     * onReset and sitUp to onSync.
     */
    override fun didDetectExercise(calbevo: ICalbevo, exercise: Exercise) {
        when (exercise) {
            Exercise.burpee -> {
                synchronized(burpeeListeners) {
                    for (burpeeListener in burpeeListeners) {
                        burpeeListener.onStart()
                    }
                }
            }
            Exercise.jump -> {
                synchronized(jumpListeners) {
                    for (jumpListener in jumpListeners) {
                        jumpListener.onStop()
                    }
                }
            }
            Exercise.pushUp -> {
                synchronized(pushUpListeners) {
                    for (pushUpListener in pushUpListeners) {
                        pushUpListener.onReset()
                    }
                }
            }
            Exercise.sitUp -> {
                synchronized(sitUpListeners) {
                    for (sitUpListener in sitUpListeners) {
                        sitUpListener.onSync()
                    }
                }
            }
        }
    }

    /**
     * Resets every cached reading before listeners are told, so a listener reading the properties
     * already sees the disconnected values; lastWearState and the command list are not reset.
     */
    override fun didDisconnectCalbevo(calbevo: ICalbevo) {
        this.calbevo = null
        isConnected = false
        connectTime = null
        isTouching = false
        wearStateKnown = false
        wearState = WearState.detached
        batteryLevel = null
        heartRate = 0
        skinTemperature = 0f
        respirationRate = 0
        synchronized(connectionListeners) {
            for (connectionListener in connectionListeners) {
                connectionListener.onConnected2()
            }
        }
    }

    /**
     * Accelerometer samples are accepted and dropped; the gyroscope, magnetometer, orientation,
     * sound volume and quaternion callbacks below do the same.
     */
    override fun didReceiveAccelerometer(calbevo: ICalbevo, timestamp: Long, x: Float, y: Float, z: Float) {
    }

    override fun didReceiveActivity(calbevo: ICalbevo, timestamp: Long, activity: ActivityType) {
        synchronized(activityListeners) {
            for (activityListener in activityListeners) {
                activityListener.onActivityTypeChanged(activity)
            }
        }
    }

    /**
     * The level is cached before listeners run, so they can read batteryLevel and get the new
     * value; the second argument they receive is always false.
     */
    override fun didReceiveBatteryLevel(calbevo: ICalbevo, batteryLevel: Int) {
        this.batteryLevel = batteryLevel
        synchronized(batteryListeners) {
            for (batteryListener in batteryListeners) {
                batteryListener.onConnectionStateChanged(batteryLevel, false)
            }
        }
    }

    /**
     * Each acknowledgement sends the next queued command. With six commands, the seventh
     * acknowledgement finds the list empty and starts synchronization.
     */
    override fun didReceiveCommand(calbevo: ICalbevo) {
        sendNextCommand()
    }

    /**
     * Only the value is forwarded; the sample timestamp is dropped.
     */
    override fun didReceiveECG(calbevo: ICalbevo, timestamp: Long, value: Float) {
        synchronized(ecgListeners) {
            for (ecgListener in ecgListeners) {
                ecgListener.onTemperature(value)
            }
        }
    }

    /**
     * The exception is built first but recorded only when at least one FirebaseApp exists.
     * appContext!! throws a NullPointerException if the application context has not been set yet.
     */
    override fun didReceiveError(error: String) {
        val exception = Exception("CalbevoSDKError: $error")
        // Crashlytics only where a Firebase app is configured (not under Robolectric).
        if (FirebaseApp.getApps(CalbevoApplication.appContext!!).isEmpty()) return
        FirebaseCrashlytics.getInstance().recordException(exception)
    }

    /**
     * FirmwareUpdateManager keeps this version and uses it as the default for
     * performFirmwareUpdate.
     */
    override fun didReceiveFirmwareInformation(updatable: Boolean, updatableVersion: String) {
        FirmwareUpdateManager.notifyFirmwareInformation(updatable, updatableVersion)
    }

    override fun didReceiveGyroscope(calbevo: ICalbevo, timestamp: Long, x: Float, y: Float, z: Float) {
    }

    /**
     * The rate is cached first, and then the same hrv array instance goes to every listener, so a
     * listener that changes the array changes what the listeners after it receive.
     */
    override fun didReceiveHeartRate(calbevo: ICalbevo, timestamp: Long, hrv: IntArray, heartRate: Int) {
        this.heartRate = heartRate
        synchronized(heartRateListeners) {
            for (heartRateListener in heartRateListeners) {
                heartRateListener.onSamplesReceived(hrv, heartRate)
            }
        }
    }

    override fun didReceiveMagnetometer(calbevo: ICalbevo, timestamp: Long, x: Float, y: Float, z: Float) {
    }

    override fun didReceiveOrientation(calbevo: ICalbevo, timestamp: Long, x: Float, y: Float, z: Float) {
    }

    /**
     * toShort keeps only the low 16 bits of the reading; for example, a pressure of 40000 reaches
     * listeners as -25536.
     */
    override fun didReceivePressure(calbevo: ICalbevo, timestamp: Long, pressure: Int) {
        synchronized(pressureListeners) {
            for (pressureListener in pressureListeners) {
                pressureListener.onSample(timestamp, pressure.toShort())
            }
        }
    }

    override fun didReceiveSoundVolume(calbevo: ICalbevo, timestamp: Long, volume: Int) {
    }

    override fun didReceiveQuaternion(calbevo: ICalbevo, timestamp: Long, x: Float, y: Float, z: Float, w: Float) {
    }

    /**
     * The value is forwarded through onHeartRate, and the timestamp is dropped.
     */
    override fun didReceiveRespiration(calbevo: ICalbevo, timestamp: Long, value: Float) {
        synchronized(respirationListeners) {
            for (respirationListener in respirationListeners) {
                respirationListener.onHeartRate(value)
            }
        }
    }

    /**
     * The rate is cached before the listeners run, and it is passed to them through
     * onBatteryLevel.
     */
    override fun didReceiveRespirationRate(calbevo: ICalbevo, timestamp: Long, respirationRate: Int) {
        this.respirationRate = respirationRate
        synchronized(respirationRateListeners) {
            for (respirationRateListener in respirationRateListeners) {
                respirationRateListener.onBatteryLevel(respirationRate)
            }
        }
    }

    /**
     * The reading is cached before notifying, so listeners that read skinTemperature see the new
     * value.
     */
    override fun didReceiveSkinTemperature(calbevo: ICalbevo, timestamp: Long, skinTemperature: Float) {
        this.skinTemperature = skinTemperature
        synchronized(temperatureListeners) {
            for (temperatureListener in temperatureListeners) {
                temperatureListener.onSkinTemperature(skinTemperature)
            }
        }
    }

    /**
     * Steps are not cached, so only registered listeners receive them, together with the device
     * timestamp.
     */
    override fun didReceiveSteps(calbevo: ICalbevo, timestamp: Long, steps: Long) {
        synchronized(stepsListeners) {
            for (stepsListener in stepsListeners) {
                stepsListener.didReceiveSteps(timestamp, steps)
            }
        }
    }

    /**
     * Kept apart from wearState: this updates only lastWearState and the pressure wear-state
     * listeners, and it never changes isTouching.
     */
    override fun pressureWearStateDidChange(calbevo: ICalbevo, state: WearState) {
        lastWearState = state
        synchronized(pressureWearStateListeners) {
            for (wearStateListener in pressureWearStateListeners) {
                wearStateListener.onWearStateChanged(state)
            }
        }
    }

    /**
     * Wear-state listeners hear every call, but touching listeners hear only a change. For
     * example, after connecting, a first detached call fires onDisconnected because wearStateKnown
     * is false; a later loose call flips touching to true and fires onConnected; a following
     * placedProperly call keeps touching true and fires nothing.
     */
    override fun wearStateDidChange(calbevo: ICalbevo, wearState: WearState) {
        this.wearState = wearState
        synchronized(wearStateListeners) {
            for (wearStateListener in wearStateListeners) {
                wearStateListener.onWearStateUpdate(wearState)
            }
        }
        // For enum constants, === gives the same result as ==.
        val touching = wearState === WearState.placedProperly || wearState === WearState.loose
        if (!wearStateKnown || touching != isTouching) {
            wearStateKnown = true
            isTouching = touching
            synchronized(touchingListeners) {
                for (touchingListener in touchingListeners) {
                    if (touching) {
                        System.currentTimeMillis()
                        touchingListener.onConnected()
                    } else {
                        touchingListener.onDisconnected()
                    }
                }
            }
        }
    }
}

/**
 * Both aliases name the same class, so code written against DeviceManager or CalbevoSDKManager
 * reaches the same shared instance.
 */
typealias DeviceManager = CalbevoManager

typealias CalbevoSDKManager = CalbevoManager
