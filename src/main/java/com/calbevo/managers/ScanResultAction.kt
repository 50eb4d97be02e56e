/*
 * Handles each scan result and acts only on devices whose name exactly matches one fixed model
 * name. With autoConnect it connects to the first match, which stops the scan. Otherwise it adds
 * the device to PulsoxManager's shared result list once per MAC address and passes the whole list
 * to the listener.
 */
package com.calbevo.managers

import android.util.Log
import com.polidea.rxandroidble.scan.ScanResult
import rx.functions.Action1

class ScanResultAction(private val autoConnect: Boolean, private val callback: PulsoxManager.PulsoxCallback?, private val listener: ((List<ScanResult>) -> Unit)?) : Action1<ScanResult> {
    override fun call(result: ScanResult?) {
        if (result?.bleDevice?.name == "TAIDOC TD8255") {
            Log.d("PulsoxManager", "startScan: pulsox device detected")

            if (autoConnect) {
                callback?.onDeviceDetected()

                PulsoxManager.connect(result.bleDevice, callback)
            } else {
                val didFound = PulsoxManager.getScanResults().find { item -> item.bleDevice.macAddress == result.bleDevice.macAddress} != null

                if (!didFound) {
                    PulsoxManager.getScanResults().add(result)
                }

                listener?.invoke(PulsoxManager.getScanResults())
            }
        }
    }
}
