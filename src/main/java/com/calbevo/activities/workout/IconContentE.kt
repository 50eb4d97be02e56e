/*
 * Draws a fixed 20 dp bus stop icon from a vector drawable, tinted with the theme's iconTint token
 * instead of the cardBorderColor that IconContent uses.
 */
package com.calbevo.activities.workout

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.calbevo.R
import com.calbevo.theme.ThemeTokens

object IconContentE {

    /**
     * Same as IconContent with another icon. Tint comes from the shared iconTint token.
     */
    @Composable
    fun Content() {
        // A null contentDescription marks the image as decorative, so screen readers skip it, and
        // any spoken label has to come from the surrounding composable.
        Image(
            imageVector = ImageVector.vectorResource(R.drawable.icons8_bus_stop_ios_16_filled),
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier.size(20.dp),
            colorFilter = ColorFilter.tint(ThemeTokens.iconTint),
        )
    }
}
