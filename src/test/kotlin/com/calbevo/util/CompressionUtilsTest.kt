package com.calbevo.util

import org.junit.Assert.assertArrayEquals
import org.junit.Test

/** ECG and respiration samples are stored and uploaded as gzip of little-endian floats. */
class CompressionUtilsTest {

    @Test
    fun samplesSurviveRoundTripUpToTheLastNonZeroOne() {
        // The session's range [1, 6) ends on a non-zero sample; the zero inside it is kept.
        val samples = floatArrayOf(9f, 0.25f, -1.5f, 0f, 3.75f, -0.125f, 7f)

        val restored = CompressionUtils.decompress(CompressionUtils.compress(samples, 1, 6)!!)

        assertArrayEquals(floatArrayOf(0.25f, -1.5f, 0f, 3.75f, -0.125f), restored, 0f)
    }
}
