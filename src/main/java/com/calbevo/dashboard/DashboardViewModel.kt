/*
 * Holds observable dashboard state: the connection flag, the battery level, the selected day and a
 * refresh flag. The CalbevoManager callbacks update this state once start or resume has registered
 * the object, and stop removes those registrations.
 */
package com.calbevo.dashboard

import com.calbevo.callbacks.Listener
import com.calbevo.device.listeners.ConnectionListener
import com.calbevo.callbacks.device.ConnectionStateListener
import com.calbevo.managers.CalbevoManager
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.Calendar

class DashboardViewModel : ConnectionListener,
    ConnectionStateListener {
    val todayLabel = MutableStateFlow("Today")
    /**
     * Returns the same flow object as todayLabel.
     */
    val dateTitle get() = todayLabel

    val isConnected = MutableStateFlow(CalbevoManager.instance.isConnected)
    val batteryLevel = MutableStateFlow<Int?>(CalbevoManager.getInstance().batteryLevel)
    val currentDay = MutableStateFlow(Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
    })
    /**
     * Returns the same flow object as currentDay, so updates through either name are seen by both.
     */
    val selectedDate get() = currentDay
    /**
     * Starts true, so the first observer sees a pending refresh; requestRefresh sets it again, and
     * nothing in this class clears it.
     */
    val pendingRefresh = MutableStateFlow(true)

    /**
     * CalbevoManager calls onConnected2 on disconnect and onDisconnected2 on connect, so
     * isConnected is true while connected and false while disconnected.
     */
    override fun onConnected2() {
        isConnected.value = false
    }

    override fun onDisconnected2() {
        isConnected.value = true
    }

    override fun onConnectionStateChanged(state: Int, stable: Boolean) {
        // The state argument is stored as the battery level; stable is not read.
        batteryLevel.value = state
    }

    fun requestRefresh() {
        pendingRefresh.value = true
    }

    /**
     * Registers this object, not the listener argument, for both the connection and the battery
     * callbacks.
     */
    fun addListener(listener: Listener) {
        val manager = CalbevoManager.instance
        manager.addConnectionListener(this)
        manager.addBatteryListener(this)
    }

    fun start() {
        addListener(this)
    }

    fun resume() {
        addListener(this)
    }

    /**
     * Removes the two registrations that addListener made.
     */
    fun stop() {
        val manager = CalbevoManager.getInstance()
        manager.removeConnectionListener(this)
        manager.removeBatteryListener(this)
    }
}
