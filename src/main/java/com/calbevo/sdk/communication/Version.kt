/*
 * Wraps a dotted version string and orders versions part by part as integers, treating missing
 * parts as zero, so "1.2" equals "1.2.0" and "1.10" is above "1.9".
 */
package com.calbevo.sdk.communication

class Version(version: String?) : Comparable<Version> {

    val version: String

    init {
        requireNotNull(version) { "Version can not be null" }
        this.version = version
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null) return false
        return if (javaClass != o.javaClass) false else this.compareTo(o as Version) == 0
    }

    // Trailing zero parts are ignored so that versions which compare equal share a hash.
    override fun hashCode(): Int =
        version.split(".").map { it.toIntOrNull() ?: it }.dropLastWhile { it == 0 }.hashCode()

    override fun compareTo(anotherVersion: Version): Int {

        if (anotherVersion == null) return 1
                // Extract digits from values. Then compare values

        val versions = version.split(".").toTypedArray()
        val anotherVersions = anotherVersion.version.split(".").toTypedArray()
        val maxLength = Math.max(versions.size, anotherVersions.size)
        for (i in 0 until maxLength) {

            val firstPart = if (i < versions.size) versions[i].toInt() else 0
            val secondPart = if (i < anotherVersions.size) anotherVersions[i].toInt() else 0

            when {
                firstPart < secondPart -> return -1
                firstPart > secondPart -> return 1
            }

        }

        return 0
    }

}
