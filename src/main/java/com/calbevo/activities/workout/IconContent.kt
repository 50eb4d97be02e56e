/*
 * Draws a fixed 20 dp delete icon from a vector drawable, tinted with the theme's cardBorderColor
 * token. Its content description is null, so accessibility services treat it as decorative and
 * skip it.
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

object IconContent {

    /**
     * The tint comes from shared theme tokens, not from a parameter.
     */
    @Composable
    fun Content() {
        // ContentScale.Fit scales the vector to fit inside the 20 dp square and keeps its aspect
        // ratio, so a non-square drawable leaves empty space on one axis.
        Image(
            imageVector = ImageVector.vectorResource(R.drawable.icons8_delete_forever_ios_16_filled),
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier.size(20.dp),
            colorFilter = ColorFilter.tint(ThemeTokens.cardBorderColor),
        )
    }
}
