/*
 * Formats a Date as yyyy-MM-dd'T'HH:mm:ss.SSS'Z' text, in UTC unless utc is false, with a new
 * formatter on each call.
 */
package com.calbevo.curve

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun Date.formatIsoDate(utc: Boolean = true): String {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)

    if (utc) {
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
    }

    return dateFormat.format(this)
}

fun formatIsoDate(date: Date): String = date.formatIsoDate()
