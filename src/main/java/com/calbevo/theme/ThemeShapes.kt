package com.calbevo.theme

import androidx.compose.foundation.g0.f_2
import androidx.compose.foundation.g0.g_2
import androidx.compose.material.d1
import androidx.compose.ui.unit.h_2

val shapes: d1 = d1(g_2.c(h_2.p(4f)), g_2.c(h_2.p(4f)), g_2.c(h_2.p(0f)))

/**
 * This is declared first because top-level properties initialize in file order, and halfIconSize
 * (32 / 2 = 16) reads it.
 */
private val iconSize: Float = h_2.p(32f)

val halfIconSize: Float = h_2.p(iconSize / 2)

val roundedCorner: f_2 = g_2.c(iconSize)
