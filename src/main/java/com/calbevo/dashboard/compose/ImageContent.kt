/*
 * Takes no parameters and reads no state, so every call draws the same fixed icon in the same
 * styling as the primary button's icon in the button row.
 */
package com.calbevo.dashboard.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.calbevo.theme.ThemeTokens

/**
 * Draws a 20dp vector icon tinted with the card border color.
 */
@Composable
internal fun ImageContent() {
    // A null content description leaves the icon unannounced by accessibility services.
    Image(
        ImageVector.vectorResource(2131230916),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        colorFilter = ColorFilter.tint(ThemeTokens.cardBorderColor)
    )
}
