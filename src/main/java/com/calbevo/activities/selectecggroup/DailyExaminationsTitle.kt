package com.calbevo.activities.selectecggroup

import androidx.compose.foundation.b0
import androidx.compose.runtime.o
import androidx.compose.ui.text.a0
import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.typography

/**
 * Invoking this object only forwards to Content, so both entry points behave identically.
 */
internal object DailyExaminationsTitle : Function2<o<*>, Int, Unit> {
    override fun invoke(composer: o<*>, changed: Int) {
        Content(composer, changed)
    }

    public fun Content(composer: o<*>, changed: Int) {
        // Skip when nothing changed and the composer allows skipping
        if ((changed and 3) != 2 || !composer.U()) {
            // The text colour comes from the same card border token that ImageContent uses for its
            // tint.
            b0.b(
                "Daily Examinations", null, 0L, 0L, null, null, null, 0L, null, null, 0L, null, false, 0, null,
                a0.c(
                    typography.f(), ThemeTokens.instance.getCardBorderColor(composer, 0), 0L, null, null, null, null, null, 0L, null, null, null,
                    0L, null, null, null, null, 0L, null, 262142, null
                ), composer, 6, 0, 32766
            )
        } else {
            // Reached only when changed and 3 equals 2 and composer.U() is true, for example
            // changed = 6, since 6 and 3 = 2.
            composer.Q0()
        }
    }
}
