package com.calbevo.ui

import androidx.compose.ui.unit.dp
import com.calbevo.theme.AppTypography
import com.calbevo.theme.roundedCorner

/**
 * The names the workout screen and the dashboard's status header use for the theme's text styles
 * and for the padding and shape of the workout dialogs.
 */
val appTypography = AppTypography

val dialogPadding = 16.dp

val dialogShape = roundedCorner
