/*
 * Renders the fixed "COVID-19" heading in the theme's h2 style. Only the colour is overridden, set
 * to the card border colour.
 */
package com.calbevo.covid19.main

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.typography

@Composable
internal fun TitleContent() {
    Text(
        "COVID-19",
        style = typography.h2.copy(color = ThemeTokens.cardBorderColor)
    )
}
