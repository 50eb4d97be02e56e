/*
 * Shows a status icon above an optional percentage label, both driven by two State holders.
 * Reading loading.value and progress.value inside the composable subscribes it to them, so a
 * change to either one recomposes the column. The loading flag sets the icon's tint, and it also
 * decides whether a known progress number is shown at all.
 */
package com.calbevo.covid19.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calbevo.theme.ThemeTokens

@Composable
internal fun StatusColumnContent(
    loading: State<Boolean>,
    progress: State<Int?>,
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // While loading is true the icon takes the accent tint; otherwise it takes the inactive
        // tint.
        val tint = if (loading.value) {
            ThemeTokens.accentColor
        } else {
            ThemeTokens.inactiveColor
        }
        // The icon is drawn whether or not loading is true; only its tint changes.
        Image(
            ImageVector.vectorResource(id = 2131230861),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            alignment = Alignment.Center,
            contentScale = ContentScale.Fit,
            alpha = 1.0f,
            colorFilter = ColorFilter.tint(tint)
        )
        // Percentage label only while active and a value is known
        if (
            loading.value &&
            progress.value != null
        ) {
            // For example, a progress of 42 renders "42%". A null progress shows nothing, even
            // while loading.
            Text(
                text = "${progress.value}%",
                color = ThemeTokens.cardBorderColor,
                fontSize = 12.sp
            )
        }
    }
}
