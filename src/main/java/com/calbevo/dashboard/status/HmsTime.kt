/*
 * HmsTime holds an hours, minutes and seconds triple and gives it value semantics, so two
 * instances with the same three numbers compare equal, hash alike and print alike.
 */
package com.calbevo.dashboard.status

class HmsTime(
    val hours: Int,
    val minutes: Int,
    val seconds: Int) {
    /**
     * No range is enforced, so HmsTime(0, 90, 0) and HmsTime(1, 30, 0) are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HmsTime) return false

        if (hours != other.hours) return false
        if (minutes != other.minutes) return false
        if (seconds != other.seconds) return false

        return true
    }

    /**
     * Mixes the same three fields equals compares, keeping equal objects' hashes identical.
     */
    override fun hashCode(): Int {
        var result = hours.hashCode()
        result = 31 * result + minutes.hashCode()
        result = 31 * result + seconds.hashCode()
        return result
    }

    override fun toString(): String {
        return "HMS(h=$hours, m=$minutes, s=$seconds)"
    }

}
