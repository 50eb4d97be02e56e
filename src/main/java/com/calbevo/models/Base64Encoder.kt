package com.calbevo.models

import android.util.Base64

/**
 * Encodes bytes with Android Base64 DEFAULT flags, which wrap long output.
 */
class Base64Encoder : Encoder {

    override fun encode(input: ByteArray): String {
        return Base64.encodeToString(input, Base64.DEFAULT)
    }
}
