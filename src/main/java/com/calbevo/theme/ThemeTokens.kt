package com.calbevo.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SwitchColors
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * Colours, shapes and modifiers that follow the system dark theme.
 *
 * surfaceColor is a grey on which primaryColor reads (White on DarkGray in the light theme, Teal
 * on Gray in the dark one) and that reads on it.
 */
object ThemeTokens {
    // Pink in both themes. secondaryTextColor, titleColor and bodyTextColor are the same.
    val hintColor: Color
        @Composable get() {
            val color = Pink
            return color
        }

    val secondaryTextColor: Color
        @Composable get() {
            val color = Pink
            return color
        }

    val borderColor: Color
        @Composable get() {
            val color = if (!isSystemInDarkTheme()) Teal else Color.White
            return color
        }

    // There is no dark theme check here, so the tint always follows the theme's colours.
    val iconTint: Color
        @Composable get() {
            val color = MaterialTheme.colors.onSurface
            return color
        }

    val dividerColor: Color
        @Composable get() {
            val color = Amber
            return color
        }

    /**
     * This is the only token that is not composable.
     */
    val paleGrayColor: Color
        get() = Color(0xFFF2F2F7)

    val buttonColors: SwitchColors
        @Composable get() {
            val colors = SwitchDefaults.colors(
                checkedThumbColor = Amber,
                uncheckedThumbColor = Gray,
                uncheckedTrackColor = Slate,
                uncheckedTrackAlpha = 0.5f
            )
            return colors
        }

    val subtitleColor: Color
        @Composable get() {
            val color = if (!isSystemInDarkTheme()) Color.White else Teal
            return color
        }

    val cardBorderColor: Color
        @Composable get() {
            val color = if (!isSystemInDarkTheme()) Color.Black else Color.White
            return color
        }

    // The light theme gives White, whose alpha is 0.9; the dark theme gives Teal at alpha 0.9.
    val highlightColor: Color
        @Composable get() {
            val color = if (!isSystemInDarkTheme()) White else Teal.copy(alpha = 0.9f)
            return color
        }

    val primaryColor: Color
        @Composable get() {
            val color = if (!isSystemInDarkTheme()) Color.White else Teal
            return color
        }

    val primaryVariantColor: Color
        @Composable get() {
            val color = if (!isSystemInDarkTheme()) Color.White else Teal
            return color
        }

    // Light theme draws a shadow; dark theme draws a 1dp border with no shadow.
    val cardModifier: Modifier
        @Composable get() {
            // Both branches build the same base. The dark branch adds a white 1dp border and an
            // elevation of 0. cardShape gives a shape of 20 on every use.
            val modifier = if (!isSystemInDarkTheme()) {
                val padded = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
                padded.shadow(16.dp, cardShape).background(primaryVariantColor, cardShape)
            } else {
                val padded = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
                val bordered = padded.border(1.dp, Color.White, cardShape)
                bordered.shadow(0.dp, cardShape).background(primaryVariantColor, cardShape)
            }
            return modifier
        }

    val checkedColor: Color
        @Composable get() {
            val color = if (!isSystemInDarkTheme()) Color.Black else Color.White
            return color
        }

    val titleColor: Color
        @Composable get() {
            val color = Pink
            return color
        }

    val cardShape: Shape
        @Composable get() {
            val shape = CardShape
            return shape
        }

    val selectedColor: Color
        @Composable get() {
            val color = if (!isSystemInDarkTheme()) Color.Black else Color.White
            return color
        }

    val bodyTextColor: Color
        @Composable get() {
            val color = Pink
            return color
        }

    val mutedColor: Color
        @Composable get() {
            val color = GainsBoro
            return color
        }

    val shadowColor: Color
        @Composable get() {
            val color = if (!isSystemInDarkTheme()) Color.Black else Color.White
            return color
        }

    val surfaceColor: Color
        @Composable get() {
            val color = if (!isSystemInDarkTheme()) Color.DarkGray else Color.Gray
            return color
        }

    val trackColor: Color
        @Composable get() {
            val color = if (!isSystemInDarkTheme()) Color.White else Teal
            return color
        }

    val outlineColor: Color
        @Composable get() {
            val color = if (!isSystemInDarkTheme()) Color.White else Teal
            return color
        }

    // Light theme draws a shadow; dark theme draws a 1dp border.
    val inputModifier: Modifier
        @Composable get() {
            // A single 12 shape serves both branches and all its uses. cardModifier instead uses
            // cardShape, which gives 20.
            val shape = RoundedCornerShape(12.dp)
            val modifier = if (!isSystemInDarkTheme()) {
                val base = Modifier.padding(horizontal = 16.dp).fillMaxWidth()
                base.shadow(8.dp, shape).background(outlineColor, shape)
            } else {
                val base = Modifier.padding(horizontal = 16.dp).fillMaxWidth()
                // This branch has no shadow and draws a white 1dp border.
                base.border(1.dp, Color.White, shape).background(outlineColor, shape)
            }
            return modifier
        }

    val disabledColor: Color
        @Composable get() {
            val color = Color.White
            return color
        }

    // A fixed literal that does not depend on the theme, as is lightGrayColor.
    val darkPurpleColor: Color
        @Composable get() {
            val color = Color(0xFF5B4F7A)
            return color
        }

    val lightGrayColor: Color
        @Composable get() {
            val color = Color(0xFFF4F4F4)
            return color
        }

    val foregroundColor: Color
        @Composable get() {
            val color = Color.White
            return color
        }

    // The same as bodyTextColor, so Pink.
    val captionColor: Color
        @Composable get() {
            val color = bodyTextColor
            return color
        }

    val placeholderColor: Color
        @Composable get() {
            val color: Color
            if (!isSystemInDarkTheme()) {
                color = bodyTextColor
            } else {
                color = Color.Black
            }
            return color
        }

    val indicatorColor: Color
        @Composable get() {
            val color = if (!isSystemInDarkTheme()) Color.Black else Pink
            return color
        }

    val sheetColor: Color
        @Composable get() {
            val color: Color
            if (!isSystemInDarkTheme()) {
                color = OffWhite
            } else {
                color = MaterialTheme.colors.surface
            }
            return color
        }

    val toggleColor: Color
        @Composable get() {
            val color = if (!isSystemInDarkTheme()) Teal else Pink
            return color
        }

    val contentColor: Color
        @Composable get() {
            val color = if (!isSystemInDarkTheme()) Color.Black else Color.White
            return color
        }

    val secondaryIconColor: Color
        @Composable get() {
            val color = if (!isSystemInDarkTheme()) Color.Gray else Pink
            return color
        }

    val accentColor: Color
        @Composable get() {
            val color = if (!isSystemInDarkTheme()) Teal else Color.White
            return color
        }

    // The names the screens use for the tokens above.
    val instance: ThemeTokens
        get() = this

    val textColor: Color
        @Composable get() = contentColor

    val primaryText: Color
        @Composable get() = contentColor

    val valueTextColor: Color
        @Composable get() = contentColor

    val secondaryText: Color
        @Composable get() = secondaryTextColor

    val lightGray: Color
        @Composable get() = secondaryTextColor

    // Text and icons on surfaceColor.
    val headerColor: Color
        @Composable get() = primaryColor

    val successColor: Color
        @Composable get() = accentColor

    // Slate, as the examination timer while it is stopped.
    val inactiveColor: Color
        get() = Slate
}

// Top-level names some screens use for the tokens and the typography.
val HintColor = Pink

val pink = Pink

val CardShape = RoundedCornerShape(20.dp)

val AccentColor: Color
    @Composable get() = ThemeTokens.accentColor

val Typography = typography

// The names the workout screen, the COVID home and the questionnaire use for the tokens.
object AppColors {
    val divider: Color
        @Composable get() = ThemeTokens.dividerColor

    val secondaryText: Color
        @Composable get() = ThemeTokens.secondaryTextColor

    val textSecondary: Color
        @Composable get() = ThemeTokens.secondaryTextColor

    val surface: Color
        @Composable get() = ThemeTokens.trackColor

    @Composable
    fun primary() = ThemeTokens.checkedColor

    @Composable
    fun secondary() = ThemeTokens.secondaryTextColor

    @Composable
    fun background() = ThemeTokens.primaryColor
}
