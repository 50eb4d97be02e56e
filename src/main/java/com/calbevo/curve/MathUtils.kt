/*
 * Rounds a double to the nearest Int, with halves going up.
 */
package com.calbevo.curve

fun roundHalfUp(a: Double): Int {
    // toInt truncates toward zero: 2.5 gives 2 with a 0.5 remainder, so the result is 3; -2.7
    // gives -2 with -0.7, so the result stays -2.
    val ceil = a.toInt()
    return if (a - ceil < .5) {
        ceil
    } else {
        ceil + 1
    }
}
