/*
 * Composable that draws the fixed heading text in the h2 style, recoloured with the theme's card
 * border color.
 */
package com.calbevo.activities.selectecggroup

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.typography

@Composable
internal fun DailyExaminationsTitle() {
    Text(
        "Daily Examinations",
        style = typography.h2.copy(color = ThemeTokens.cardBorderColor)
    )
}
