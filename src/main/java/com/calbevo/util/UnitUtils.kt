package com.calbevo.util

/**
 * The names the sync screens and the synchroniser use for UnitConverter's conversions.
 */
object UnitUtils {

    fun bytesToMegaBytes(bytes: Long): Double = UnitConverter.bytesToMegabytes(bytes)

    fun formatSeconds(seconds: Int): String = UnitConverter.formatDuration(seconds)
}
