/*
 * Request body holding one exposed email field for Gson.
 */
package com.calbevo.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose

@Keep
class ForgetPasswordRequest(
    @Expose
    var email: String?
) {

}
