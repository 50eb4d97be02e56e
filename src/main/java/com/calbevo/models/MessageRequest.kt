/*
 * Reads the message field of a server reply; null when absent.
 */
package com.calbevo.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class MessageRequest {
    @SerializedName("message")
    val message: String? = null
}
