package com.calbevo.covid19.examination

import androidx.compose.foundation.Text
import androidx.compose.foundation.layout.n0
import androidx.compose.runtime.Composer

internal class TextContentLambda(
    private val text: String,
    private val changedFlags: Int,
) : (n0, Composer<*>, Int) -> Unit {
    /**
     * With changed = 8, ((8 or 6) and 11) xor 10 = 0, so U() decides. With 9 the result is 1, so
     * the text is always drawn.
     */
    override fun invoke(receiver: n0, composer: Composer<*>, changed: Int) {
        // Draw the text unless nothing changed and the composer allows skipping
        if ((changed or 6) and 11 xor 10 != 0 || !composer.U()) {
            // changedFlags shr 4 and 6 keeps two bits: 0x60 gives 6, 0x10 gives 0.
            Text(
                text = text,
                modifier = null,
                color = 0L,
                fontSize = 0L,
                fontStyle = null,
                fontWeight = null,
                fontFamily = null,
                letterSpacing = 0L,
                textDecoration = null,
                textAlign = null,
                lineHeight = 0L,
                overflow = null,
                softWrap = false,
                maxLines = 0,
                onTextLayout = null,
                style = null,
                composer = composer,
                changedFlags shr 4 and 6,
                0,
                // every parameter after the text uses its default
                65534,
            )
        } else {
            composer.Q0()
        }
    }
}
