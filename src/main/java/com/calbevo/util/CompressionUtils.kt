package com.calbevo.util

import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

internal object CompressionUtils {
    @JvmField val instance = this

    /**
     * Compresses specified array with float values to gzip byte array.
     * @param values the array that contains values to compress
     * @param offsets the first index of the range in the array to use
     * @param length the end index (exclusive) of the range in the array to use
     *
     * @return the byte array on success;
     * `null` on compression failure
     */
    fun compress(values: FloatArray, offsets: Int, length: Int): ByteArray? {
        // Floats are written little-endian, and decompress reads them back in the same order, so
        // both sides must change together.
        val bytes = toLittleEndianBytes(values, offsets, length)

        try {
            ByteArrayOutputStream().use { bos ->
                GZIPOutputStream(bos).use { stream -> stream.write(bytes, 0, bytes.size) }

                // The GZIP stream is already closed here, so its trailer has been written into bos
                // before the bytes are taken.
                return bos.toByteArray()
            }
        } catch (ex: IOException) {
            // A failure is logged only when the exception has a message; either way the method
            // returns null.
            ex.message?.let { Log.w("CompressionUtils", it) }
        }

        return null
    }

    /**
     * Decompresses specified float values previously compressed by [.compress].
     * Trailing zeros are trimmed from the decompressed result.
     * @param input the byte array to decompress
     *
     * @return the float values array;
     * `null` on decompressing failure
     *
     * @see .compress
     */
    fun decode(input: ByteArray) = decompress(input)

    fun decompress(input: ByteArray): FloatArray? {
        try {
            val buffer: ByteArray
            GZIPInputStream(ByteArrayInputStream(input)).use { gis ->
                val tmp = ByteArray(1024)
                val bos = ByteArrayOutputStream()
                var nRead = gis.read(tmp)
                while (nRead > 0) {
                    bos.write(tmp, 0, nRead)
                    nRead = gis.read(tmp)
                }
                buffer = bos.toByteArray()
            }

            // Leftover bytes that do not fill a whole float are dropped, e.g. 10 bytes give 2
            // floats.
            val results = FloatArray(buffer.size / java.lang.Float.BYTES)
            val bb = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN)

            for (i in results.indices)
                results[i] = bb.getFloat(i * java.lang.Float.BYTES)

            var start = -1
            var i = results.size - 1
            while (i >= 0){
                if(results[i] == 0f ) {
                    i--
                } else {
                    start = i
                    break
                }
            }

            return if (start < 0) FloatArray(0) else Arrays.copyOfRange(results, 0, start + 1)
        } catch (ignored: IOException) {
            ignored.message?.let { Log.w("CompressionUtils", it) }
        }

        return null
    }

    /**
     * offsets is the first index and length the exclusive end, so offsets 2 and length 5 copy 3
     * floats into 12 bytes.
     */
    private fun toLittleEndianBytes(values: FloatArray, offsets: Int, length: Int): ByteArray {
        val value = ByteBuffer.allocate((length - offsets) * java.lang.Float.BYTES)
        value.order(ByteOrder.LITTLE_ENDIAN)

        for (i in offsets until length)
            value.putFloat(values[i])

        return value.array()
    }
}
