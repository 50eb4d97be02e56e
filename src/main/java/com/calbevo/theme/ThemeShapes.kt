/*
 * Corner shapes for Material components and icons: small and medium round by 4 dp, large stays
 * square.
 */
package com.calbevo.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

val shapes = Shapes(RoundedCornerShape(4.dp), RoundedCornerShape(4.dp), RoundedCornerShape(0.dp))

private val iconSize: Dp = 32.dp

/**
 * 16 dp, half the 32 dp icon size.
 */
val halfIconSize: Dp = iconSize / 2

val roundedCorner = RoundedCornerShape(iconSize)
