/*
 * Checks that a string is non-empty and matches Android's email address pattern.
 */
package com.calbevo.util

import android.text.TextUtils
import android.util.Patterns

object EmailValidator {

    @JvmStatic
    fun isValid(email: String?): Boolean {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email!!).matches()
    }
}
