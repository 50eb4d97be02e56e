/*
 * Applies MaterialTheme to content with the dark or light palette, picked by darkTheme, which
 * defaults to the system setting, plus this package's typography and shapes.
 */
package com.calbevo.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Only the dark palette sets onPrimary, to white; both palettes share primary, variant and
 * secondary.
 */
private val darkColors = darkColors(primary = Amber, primaryVariant = Red, secondary = Pink, onPrimary = Color.White)
private val lightColors = lightColors(primary = Amber, primaryVariant = Red, secondary = Pink)

@Composable
fun CalbevoTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    MaterialTheme(if (darkTheme) darkColors else lightColors, typography, shapes, content)
}
