/*
 * Holds a nullable token string read from a JSON reply.
 */
package com.calbevo.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose

@Keep
class LoginResponse {
    @Expose
    var token: String? = null
}
