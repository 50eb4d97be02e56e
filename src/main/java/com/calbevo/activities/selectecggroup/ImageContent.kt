/*
 * Composable that draws a single vector icon at a fixed 20 dp size, centred and scaled to fit,
 * tinted with the theme's card border color.
 */
package com.calbevo.activities.selectecggroup

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.calbevo.theme.ThemeTokens

@Composable
internal fun ImageContent() {
    // The icon comes from a raw resource id, which must name a vector drawable resource.
    val vector = ImageVector.vectorResource(2131230915)
    // With a null content description, accessibility services treat the icon as decorative.
    Image(
        painter = rememberVectorPainter(vector),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        alignment = Alignment.Center,
        contentScale = ContentScale.Fit,
        alpha = 1.0f,
        colorFilter = ColorFilter.tint(ThemeTokens.cardBorderColor)
    )
}
