package com.calbevo.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose

/**
 * Body of POST api/users.
 */
@Keep
class RegisterRequest(
    @Expose
    var email: String?,
    @Expose
    var password: String?
)
