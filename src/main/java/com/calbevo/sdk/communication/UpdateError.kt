/*
 * Ways a firmware update can fail, passed to didReceiveUpdateError.
 */
package com.calbevo.sdk.communication

import androidx.annotation.Keep

@Keep
enum class UpdateError {
    oldFirmware,
    crcError,
    stopped,
    fail,
    unknownResponse
}
