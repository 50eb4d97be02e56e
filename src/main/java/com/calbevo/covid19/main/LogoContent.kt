/*
 * Draws a small vector icon tinted with the theme's card border colour. Because contentDescription
 * is null, accessibility services treat the icon as decorative and skip it.
 */
package com.calbevo.covid19.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.calbevo.theme.ThemeTokens

@Composable
internal fun LogoContent() {
    // ColorFilter.tint replaces the drawable's own colours with ThemeTokens.cardBorderColor, and
    // ContentScale.Fit keeps the aspect ratio inside the 20dp box.
    Image(
        ImageVector.vectorResource(id = 2131230916),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        alignment = Alignment.Center,
        contentScale = ContentScale.Fit,
        alpha = 1.0f,
        colorFilter = ColorFilter.tint(ThemeTokens.cardBorderColor)
    )
}
