package com.calbevo.activities.selectecggroup

import androidx.compose.foundation.layout.b0
import androidx.compose.runtime.o
import androidx.compose.ui.graphics.b1.r
import androidx.compose.ui.graphics.y
import androidx.compose.ui.i0
import androidx.compose.ui.unit.h_2
import com.calbevo.theme.ThemeTokens

internal object ImageContent : Function2<o<*>, Int, Unit> {
    override fun invoke(composer: o<*>, changed: Int) {
        Content(composer, changed)
    }

    public fun Content(composer: o<*>, changed: Int) {
        // Skip when nothing changed and the composer allows skipping
        if ((changed and 3) != 2 || !composer.U()) {
            val vector = androidx.compose.ui.f1.b_2.b(2131230915, composer, 0)
            val modifier: i0 = b0.q(i0.b_5, h_2.p(20.0f))
            val contentScale = androidx.compose.ui.d1.a.a_4.a()
            // The tint uses the same card border token as DailyExaminationsTitle, so the icon and
            // title colours stay matched.
            val colorFilter: y = y.a.a(ThemeTokens.instance.getCardBorderColor(composer, 0))
            // This call is paired with composer.D() after the image call; add or remove both
            // together.
            composer.a1(-816801035, "C(Image)P(2,5!1,4)")
            val alignment = androidx.compose.ui.b_2.a_4.d()
            androidx.compose.foundation.o.a(r.c(vector, composer, 0), modifier, alignment, contentScale, 1.0f, colorFilter, composer, 24, 0)
            composer.D()
        } else {
            // Reached only when changed and 3 equals 2 and composer.U() is true, for example
            // changed = 2.
            composer.Q0()
        }
    }
}
