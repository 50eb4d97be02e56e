package com.calbevo.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose

/**
 * Body of POST api/login; the username is the account's email.
 */
@Keep
class LoginRequest(
    @Expose
    var email: String?,
    @Expose
    var password: String?
)
