/*
 * Supplies the app bar title as a composable lambda: fixed text in the h2 style, recolored with
 * the theme title color.
 */
package com.calbevo.activities.workout.select

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.typography

internal val AppBarTitle: @Composable () -> Unit = {
    Text(
        text = "Select workout",
        style = typography.h2.copy(color = ThemeTokens.titleColor)
    )
}
