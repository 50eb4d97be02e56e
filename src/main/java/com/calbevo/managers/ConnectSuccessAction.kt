/*
 * Runs once notifications are set up: it informs the callback, marks ActivityManager connected,
 * notifies the listeners, then starts the repeating start-command writes.
 */
package com.calbevo.managers

import rx.Observable
import rx.functions.Action1

class ConnectSuccessAction(private val callback: PulsoxManager.PulsoxCallback?) : Action1<Observable<ByteArray>> {
    override fun call(t: Observable<ByteArray>?) {
        callback?.onConnected()

        PulsoxManager.dispatchConnected()
        PulsoxManager.resendStartCommand(PulsoxManager.getConnectedDevice())
    }
}
