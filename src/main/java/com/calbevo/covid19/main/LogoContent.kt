package com.calbevo.covid19.main

import androidx.compose.foundation.layout.b0
import androidx.compose.runtime.o
import androidx.compose.ui.graphics.b1.j_2
import androidx.compose.ui.graphics.b1.r
import androidx.compose.ui.graphics.y
import androidx.compose.ui.i0
import androidx.compose.ui.unit.h_2

import com.calbevo.theme.ThemeTokens

/**
 * Draws a 20-unit icon tinted with the card border token.
 */
internal object LogoContent : (o<*>, Int) -> Unit {
    public override fun invoke(composer: o<*>, changed: Int) {
        // The body is skipped only when the low two bits of changed are 2 and U returns true.
        if (
            (changed and 3 xor 2) == 0 &&
            composer.U()
        ) {
            composer.Q0()
        } else {
            val icon: j_2 = androidx.compose.ui.f1.b_2.b(2131230916, composer, 0)
            val size = b0.q(i0.b_5, h_2.p(20f))
            val contentScale = androidx.compose.ui.d1.a.a_4.a()
            // Uses the same token as the title text, so both change together.
            val colorFilter = y.a.a(ThemeTokens.getCardBorderColor(composer, 0))
            // Group of the inlined image call
            composer.a1(-816801035, "C(Image)P(2,5!1,4)")
            val alignment = androidx.compose.ui.b_2.a_4.d()
            androidx.compose.foundation.o.a(
                r.c(icon, composer, 0),
                size,
                alignment,
                contentScale,
                1.0f,
                colorFilter,
                composer, 24, 0
            )
            // Matches the a1 call above; move or remove them together.
            composer.D()
        }
    }
}
