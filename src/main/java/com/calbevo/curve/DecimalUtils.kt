/*
 * Rounds a double to n decimals by formatting it as text and parsing it back.
 */
package com.calbevo.curve

import java.util.Locale

fun roundToDecimals(d: Double, decimalPlaces: Int): Double {
    return String.format(Locale.ENGLISH, "%.${decimalPlaces}f", d).toDouble()
}
