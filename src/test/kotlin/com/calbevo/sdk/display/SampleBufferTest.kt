/*
 * Checks that SampleBuffer keeps one sample in ten, holds at most 200, and maps the smallest kept
 * value to -1 and the largest to 1.
 */
package com.calbevo.sdk.display

import org.junit.Assert.assertEquals
import org.junit.Test

class SampleBufferTest {

    @Test
    fun keepsEveryTenthSampleAndScalesMinToBottomAndMaxToTop() {
        val sampleBuffer = SampleBuffer()
        for (i in 1..59) sampleBuffer.addSample(i.toFloat()) // kept: 10, 20, 30, 40, 50

        sampleBuffer.scaleToRange(1f, -1f)

        val buffer = sampleBuffer.buffer
        assertEquals(listOf(-1f, -0.5f, 0f, 0.5f, 1f), (0 until 5).map { buffer.get(it) })
        // Only five slots are filled, so the sixth stays 0.
        assertEquals(0f, buffer.get(5), 0f)
    }

    @Test
    fun keepsOnlyTheLatest200KeptSamples() {
        val sampleBuffer = SampleBuffer()
        for (i in 1..2010) sampleBuffer.addSample(i.toFloat()) // kept: 20, 30, ..., 2010

        sampleBuffer.scaleToRange(1f, -1f)

        val buffer = sampleBuffer.buffer
        assertEquals(-1f, buffer.get(0), 1e-6f)
        // 2010 inputs keep 201 samples, 10 to 2010. Dropping the oldest leaves 20 to 2010, so 30
        // maps to 2*(30-20)/1990 - 1.
        assertEquals(2f * 10f / 1990f - 1f, buffer.get(1), 1e-6f)
        assertEquals(1f, buffer.get(199), 1e-6f)
    }
}
