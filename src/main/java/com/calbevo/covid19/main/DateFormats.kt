package com.calbevo.covid19.main

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Formats of the server's ISO dates ("2020-11-05T10:00:00.000Z"). A new instance per call, as
 * SimpleDateFormat is not thread-safe.
 */
object DateFormats {
    private const val ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    /**
     * Reads the time in the device's zone; EventItem adds the local offset itself.
     */
    fun get(): SimpleDateFormat = SimpleDateFormat(ISO_PATTERN, Locale.US)

    /**
     * Reads the time in UTC, as the server writes it.
     */
    fun getWebApi(): SimpleDateFormat = SimpleDateFormat(ISO_PATTERN, Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
}
