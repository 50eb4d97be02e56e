package com.calbevo.theme

import androidx.compose.material.y1
import androidx.compose.ui.graphics.x
import androidx.compose.ui.text.a0
import androidx.compose.ui.text.e0.e_2
import androidx.compose.ui.text.e0.f_2
import androidx.compose.ui.text.e0.h_2
import androidx.compose.ui.text.e0.j_2
import androidx.compose.ui.text.e0.n
import androidx.compose.ui.unit.u
import com.calbevo.R
import kotlin.z.q

/**
 * run yields its last expression, so fontFamily comes from the four-entry list of resource ids,
 * not from the montserrat list above it.
 */
private val fontFamily: f_2 = run {
    val fontWeight = j_2.k
    e_2.a(q.l(arrayOf(
        n(R.font.montserrat_regular, fontWeight.e(), h_2.Normal),
        n(R.font.montserrat_light, fontWeight.a(), h_2.Normal))))
    e_2.a(q.l(arrayOf(
        n(2131296262, fontWeight.e(), h_2.Normal),
        n(2131296261, fontWeight.d(), h_2.Normal),
        n(2131296260, fontWeight.f(), h_2.Normal),
        n(2131296259, fontWeight.b(), h_2.Normal))))
}

/**
 * This is built with every argument null. The last seven entries of typography start from its l,
 * m, a, b, c, d and k styles and change only fontFamily.
 */
private val emptyTypography: y1 = y1(null, null, null, null, null, null, null, null, null, null, null, null, null, null,
    16383, null)

/**
 * The six explicit styles use sizes 32, 21, 16, 14, 14 and 10 through u.c. The fourth alone sets
 * u.b(2.0) in its eighth argument and has a different trailing int. The fifth alone uses
 * TranslucentWhite instead of x.i.h().
 */
val typography: y1 = y1(
    fontFamily,
    a0(x.i.h(), u.c(32), j_2.k.d(), null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null, null, 0L,
        null, 262104, null),
    a0(x.i.h(), u.c(21), j_2.k.f(), null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null, null, 0L,
        null, 262104, null),
    a0(x.i.h(), u.c(16), j_2.k.e(), null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null, null, 0L,
        null, 262104, null),
    a0(x.i.h(), u.c(14), j_2.k.a(), null, null, fontFamily, null, u.b(2.0), null, null, null, 0L, null, null, null, null,
        0L, null, 261976, null),
    a0(TranslucentWhite, u.c(14), j_2.k.b(), null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null,
        null, 0L, null, 262104, null),
    a0(x.i.h(), u.c(10), j_2.k.d(), null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null, null, 0L,
        null, 262104, null),
    a0.c(emptyTypography.l(), 0L, 0L, null, null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null,
        null, 0L, null, 262111, null),
    a0.c(emptyTypography.m(), 0L, 0L, null, null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null,
        null, 0L, null, 262111, null),
    a0.c(emptyTypography.a(), 0L, 0L, null, null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null,
        null, 0L, null, 262111, null),
    a0.c(emptyTypography.b(), 0L, 0L, null, null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null,
        null, 0L, null, 262111, null),
    a0.c(emptyTypography.c(), 0L, 0L, null, null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null,
        null, 0L, null, 262111, null),
    a0.c(emptyTypography.d(), 0L, 0L, null, null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null,
        null, 0L, null, 262111, null),
    a0.c(emptyTypography.k(), 0L, 0L, null, null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null,
        null, 0L, null, 262111, null))
