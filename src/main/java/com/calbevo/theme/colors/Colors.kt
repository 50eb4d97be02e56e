package com.calbevo.theme.colors

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.calbevo.theme.Teal
import com.calbevo.theme.ThemeTokens

/**
 * The names the onboarding pages and the workout type list use for the theme's colours.
 */
fun backgroundColor(): Color = Teal

@Composable
fun secondaryTextColor(): Color = ThemeTokens.secondaryTextColor

@Composable
fun getTitleColor(): Color = ThemeTokens.titleColor
