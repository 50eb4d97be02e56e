/*
 * Pins down Version ordering: parts compare as numbers, missing trailing parts count as zero,
 * equality agrees with that, and bad input throws.
 */
package com.calbevo.sdk.communication

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** Calbevo lowers the command chunk size when Version("2.2.2").compareTo(firmware) == 1. */
class VersionTest {

    @Test
    fun comparesPartsAsNumbersAndPadsWithZeros() {
        assertEquals(1, Version("2.2.2").compareTo(Version("2.2.1")))
        // "2.2" counts as 2.2.0, which is below 2.2.2. Further down, "2.10" is higher because 10 >
        // 2; the parts are not compared as text.
        assertEquals(1, Version("2.2.2").compareTo(Version("2.2")))
        assertEquals(0, Version("2.2.2").compareTo(Version("2.2.2.0")))
        assertEquals(-1, Version("2.2.2").compareTo(Version("2.10")))
        assertEquals(Version("1.2"), Version("1.2.0"))
    }

    @Test
    fun rejectsNullAndNonNumericVersions() {
        assertThrows(IllegalArgumentException::class.java) { Version(null) }
        assertThrows(NumberFormatException::class.java) { Version("2.2.2").compareTo(Version("2.x")) }
    }
}
