package com.calbevo.covid19.main

import androidx.compose.foundation.b0
import androidx.compose.runtime.o
import androidx.compose.ui.text.a0
import androidx.compose.ui.unit.t

import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.typography

/**
 * Draws the "COVID-19" title, coloured with the card border token.
 */
internal object TitleContent : (o<*>, Int) -> Unit {
    public override fun invoke(composer: o<*>, changed: Int) {
        // Zero only when the low two bits of changed equal 2. For example, 2 gives 0, 3 gives 1
        // and 0 gives 2. Only then is U called.
        if (
            (changed and 3 xor 2) == 0 &&
            composer.U()
        ) {
            composer.Q0()
        } else {
            b0.b(
                "COVID-19", null, 0L,
                0L,
                null,
                null,
                null,
                t.d(0L),
                null,
                null,
                t.d(0L),
                null,
                false,
                0,
                null,
                a0.c(typography.f(), ThemeTokens.getCardBorderColor(composer, 0), 0L, null, null, null, null, null, 0L,
                    null, null, null, 0L, null, null, null, null, 0L, null, 262142,
                    null
                ), composer, 6, 0, 32766
            )
        }
    }
}
