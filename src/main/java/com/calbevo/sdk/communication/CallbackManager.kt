/*
 * Routes the host activity's result callbacks back into CalbevoSDK: the host must forward
 * onActivityResult and onRequestPermissionsResult here, and only results carrying the SDK's own
 * request codes reach handleBluetoothResult or handlePermissionResult. Bluetooth results with a
 * null activity are dropped.
 */
package com.calbevo.sdk.communication

import android.app.Activity
import android.content.Intent

import androidx.annotation.Keep

class CallbackManager(calbevoSDK: CalbevoSDK) {

    private val sdk: CalbevoSDK

    @Keep
    fun onActivityResult(
        currentActivity: Activity?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        if (requestCode == BLUETOOTH_REQUEST_CODE && currentActivity != null) {
            sdk.handleBluetoothResult(currentActivity, resultCode)
        }
    }

    @Keep
    fun onRequestPermissionsResult(
        currentActivity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {

        if (requestCode == PERMISSION_REQUEST_CODE) {
            sdk.handlePermissionResult(currentActivity, permissions, grantResults)
        }

    }

    init {
        this.sdk = calbevoSDK
    }

}
