package com.calbevo.theme

import androidx.compose.material.l
import androidx.compose.material.m
import androidx.compose.material.t0
import androidx.compose.runtime.o
import androidx.compose.ui.graphics.x

private val darkColors: l = m.d(Amber, Red, Pink, 0L, 0L, 0L, x.i.h(), 0L, 0L, 0L, 0L, 1976, null)
private val lightColors: l = m.g(Amber, Red, Pink, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 4088, null)

fun CalbevoTheme(darkTheme: Boolean, content: (o<*>, Int) -> Unit, composer: o<*>, changed: Int, defaults: Int) {
    var useDarkTheme = darkTheme
    composer.c1(-1299483316, "C(AidlabTheme)P(1)")
    var dirty = changed
    // With bit 1 of defaults set, darkTheme is not compared, and later it is replaced by m.a on
    // the S0 path.
    if ((changed and 6) == 0) {
        dirty = (if ((defaults and 1) == 0 && composer.o(useDarkTheme)) 4 else 2) or changed
    }
    if ((defaults and 2) != 0) {
        dirty = dirty or 0x18
    } else if ((changed and 0x18) == 0) {
        dirty = dirty or (if (composer.n(content)) 16 else 8)
    }
    if (((dirty and 0xb) xor 0xa) == 0 && composer.U()) {
        composer.Q0()
    } else {
        if ((changed and 1) != 0 && !composer.N()) {
            composer.N0()
            if ((defaults and 1) != 0) {
                dirty = dirty and 6.inv()
            }
        } else {
            composer.S0()
            if ((defaults and 1) != 0) {
                useDarkTheme = androidx.compose.foundation.m.a(composer, 0)
                dirty = dirty and 6.inv()
            }
            composer.y()
        }
        // (dirty shl 4) and 0x180 lifts content's bits 0x18 up to 0x180, so 16 becomes 256,
        // combined with the fixed 0x78.
        t0.a(if (useDarkTheme) darkColors else lightColors, typography, shapes, content, composer,
            ((dirty shl 4) and 0x180) or 0x78, 0)
    }
    // This holds the resolved value, so a re-run with changed or 1 that takes the N0 path keeps
    // it.
    val dark = useDarkTheme
    // Re-invokes the theme when its scope is recomposed.
    composer.E()?.a { nextComposer: o<*>, _: Int ->
        CalbevoTheme(dark, content, nextComposer, changed or 1, defaults)
    }
}
