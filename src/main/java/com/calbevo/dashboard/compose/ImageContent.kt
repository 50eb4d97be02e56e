package com.calbevo.dashboard.compose

import androidx.compose.runtime.o
import androidx.compose.ui.f1.b_2
import androidx.compose.ui.graphics.b1.r
import androidx.compose.ui.graphics.y
import androidx.compose.ui.i0
import androidx.compose.ui.unit.h_2
import androidx.compose.foundation.layout.b0
import com.calbevo.theme.ThemeTokens

/**
 * Draws a 20dp vector icon tinted with the card border color.
 */
internal object ImageContent : Function2<o<*>, Int, Unit> {
    override fun invoke(composer: o<*>, changed: Int) {
        // The body is skipped only when the low two bits of changed equal 2 and composer.U() is
        // true. For changed = 6, 6 and 3 = 2 and 2 xor 2 = 0, so it skips.
        if (((changed and 3) xor 2) == 0 && composer.U()) {
            composer.Q0()
        } else {
            val paint = b_2.b(2131230916, composer, 0)
            val modifier = i0.b_5
            val dp = h_2.p(20.0f)
            val modifier2 = b0.q(modifier, dp)
            var contentScale = androidx.compose.ui.d1.a.a_4.a()
            var colorFilter = y.a.a(
                ThemeTokens.getCardBorderColor(composer, 0)
            )
            // a1 comes right before the foundation.o.a call and D right after it, so keep the two
            // together.
            composer.a1(
                -816801035,
                "C(Image)P(2,5!1,4)"
            )
            val alignment = androidx.compose.ui.b_2.a_4.d()
            androidx.compose.foundation.o.a(
                r.c(paint, composer, 0),
                modifier2,
                alignment,
                contentScale,
                1.0f,
                colorFilter,
                composer,
                24,
                0
            )
            composer.D()
        }
    }
}
