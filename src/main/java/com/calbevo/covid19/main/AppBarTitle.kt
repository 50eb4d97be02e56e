package com.calbevo.covid19.main

import androidx.compose.foundation.b0
import androidx.compose.foundation.layout.a0
import androidx.compose.foundation.layout.n0
import androidx.compose.runtime.o
import androidx.compose.ui.graphics.x
import androidx.compose.ui.i0
import androidx.compose.ui.unit.h_2
import androidx.compose.ui.unit.t
import androidx.compose.ui.unit.u

/**
 * Draws the fixed "Nowe Badanie" label as a composable lambda taking a scope, composer and changed
 * flags.
 */
internal object AppBarTitle : (n0, o<*>, Int) -> Unit {
    public override fun invoke(
        scope: n0,
        composer: o<*>,
        changed: Int,
    ) {
        // The test is zero only when bit 3 of changed is set and bit 0 is clear. For example, 8
        // gives (14 and 11) xor 10 = 0, and 9 gives 1. U is consulted only then.
        if (
            ((changed or 6) and 0xb xor 0xa) == 0 &&
            composer.U()
        ) {
            composer.Q0()
        } else {
            b0.b(
                "Nowe Badanie", a0.c(i0.b_5, h_2.p(8f), 0.0f, 2, null),
                x.i.h(),
                u.c(16),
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
                null,
                composer,
                414,
                0,
                65520
            )
        }
    }
}
