package com.calbevo.managers

import com.polidea.rxandroidble.RxBleDevice

/**
 * Formatting of a given BLE device. Describe the device by name and MAC address.
 *
 * @receiver RxBleDevice to be described.
 * @return Formatted string representing this device.
 */
fun RxBleDevice.describeDevice(): String = "${this.name ?: "No name"} / $macAddress"
