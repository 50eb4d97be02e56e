/*
 * Handles firmware-update traffic for the connected device. It asks the device for firmware
 * information from a host address, keeps the version the device reports, and starts an update with
 * that version, stopping synchronization first when it is running. CalbevoManager installs this
 * object as the device's update delegate and forwards firmware information to it. Firmware
 * information goes out to FirmwareListener callbacks, while update progress, completion and errors
 * are relayed to the registered delegates.
 */
package com.calbevo.managers

import com.calbevo.callbacks.device.FirmwareListener
import com.calbevo.sdk.communication.CalbevoUpdateDelegate
import com.calbevo.sdk.communication.ICalbevo
import com.calbevo.sdk.communication.SyncState
import com.calbevo.sdk.communication.UpdateError

object FirmwareUpdateManager : CalbevoUpdateDelegate {

    /** The firmware host; the setting (JVM property) calbevo.server points it at another server. */
    private val firmwareHost: String
        get() = System.getProperty("calbevo.server")?.plus("api/firmwares") ?: "https://updates.example/api/firmwares"

    private val delegates: ArrayList<CalbevoUpdateDelegate> = ArrayList()
    private val callbacks: ArrayList<FirmwareListener> = ArrayList()
    /**
     * Holds the last version passed to notifyFirmwareInformation, even when updatable was false;
     * performFirmwareUpdate uses it as its default version.
     */
    private var firmwareVersion: String? = null

    fun addCallback(callback: FirmwareListener) {
        synchronized(callbacks) {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: FirmwareListener) {
        synchronized(callbacks) {
            callbacks.remove(callback)
        }
    }

    fun addDelegate(callback: CalbevoUpdateDelegate) {
        synchronized(delegates) {
            delegates.add(callback)
        }
    }

    fun removeDelegate(callback: CalbevoUpdateDelegate) {
        synchronized(delegates) {
            delegates.remove(callback)
        }
    }

    /**
     * Does nothing when no device is connected; the answer comes back through
     * CalbevoManager.didReceiveFirmwareInformation and then notifyFirmwareInformation.
     */
    fun requestFirmwareInformation(calbevo: ICalbevo?) {
        calbevo?.let { it.requestForFirmwareInfo(firmwareHost) }
    }

    fun notifyFirmwareInformation(updatable: Boolean, updatableVersion: String) {
        println("didReceiveFirmwareInformation $updatable $updatableVersion")
        firmwareVersion = updatableVersion
        synchronized(callbacks) {
            for (callback in callbacks) {
                callback.onFirmwareInfo(updatable, updatableVersion)
            }
        }
    }

    /**
     * The default argument is evaluated at each call, so it picks up the latest notified version;
     * with a null version nothing is sent. Synchronization is stopped only when syncState equals
     * start.
     */
    fun performFirmwareUpdate(calbevo: ICalbevo, version: String? = firmwareVersion) {
        if (version != null) {
            if (CalbevoSynchronizer.syncState == SyncState.start) {
                calbevo.stopSynchronization()
            }
            calbevo.startFirmwareUpdate(firmwareHost, version)
        }
    }

    /**
     * The loop iterates the list while holding its lock, so a delegate must not add or remove
     * delegates from inside this callback.
     */
    override fun didFinishUpdate() {
        synchronized(delegates) {
            for (delegate in delegates) {
                delegate.didFinishUpdate()
            }
        }
    }

    override fun didReceiveUpdateError(error: UpdateError) {
        synchronized(delegates) {
            for (delegate in delegates) {
                delegate.didReceiveUpdateError(error)
            }
        }
    }

    override fun didReceiveUpdateProgress(progress: Int) {
        synchronized(delegates) {
            for (delegate in delegates) {
                delegate.didReceiveUpdateProgress(progress)
            }
        }
    }
}
