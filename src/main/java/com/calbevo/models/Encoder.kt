package com.calbevo.models

/**
 * Turns raw bytes into text; Base64Encoder is one implementation.
 */
interface Encoder {
    fun encode(input: ByteArray): String
}
