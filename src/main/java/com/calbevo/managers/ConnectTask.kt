/*
 * A Runnable posted by CalbevoBluetoothManager.connect; when its Handler fires, it connects the
 * given device with the signal set chosen there.
 */
package com.calbevo.managers

import com.calbevo.sdk.communication.Calbevo
import com.calbevo.sdk.communication.Signal
import java.util.EnumSet

internal class ConnectTask(private val calbevo: Calbevo, private val signals: EnumSet<Signal>) :
    Runnable {
    /**
     * The CalbevoManager singleton is passed here, not CalbevoBluetoothManager.
     */
    override fun run() {
        calbevo.connect(signals, false, CalbevoManager.getInstance())
    }
}
