package com.calbevo.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Response of POST api/forget; callers read nothing from it.
 */
@Keep
class ForgetPasswordResponse {
    @SerializedName("message")
    val message: String? = null
}
