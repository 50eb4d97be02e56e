package com.calbevo.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * message is shown to the user after a successful registration.
 */
@Keep
class RegisterResponse {
    @SerializedName("message")
    val message: String? = null
}
