/*
 * Maps the two examination kinds to their server type strings and back. fromValue returns null for
 * any other string, including null.
 */
package com.calbevo.models

import androidx.annotation.Keep

@Keep
enum class ExaminationType {
    Short,
    Night;

    val value: String
        get() = when (this) {
            Short -> "covid-19-trial/short"
            Night -> "covid-19-trial/night"
        }

    companion object {
        fun fromValue(value: String?): ExaminationType? {
            return when (value) {
                Short.value -> Short
                Night.value -> Night
                else -> null
            }
        }
    }
}
