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
 * The first commit named Compose's Color getters by letter. One table serves every file: a() is
 * Black, c() DarkGray, d() Gray and h() White, so surfaceColor is a grey on which primaryColor
 * reads (White on DarkGray in the light theme, Teal on Gray in the dark one) and that reads on it.
 */
object ThemeTokens {
    // Pink in both themes. secondaryTextColor, titleColor and bodyTextColor are the same.
    val hintColor: Color
        @Composable get() = Pink

    val secondaryTextColor: Color
        @Composable get() = Pink

    val borderColor: Color
        @Composable get() = if (!isSystemInDarkTheme()) Teal else Color.White

    // There is no dark theme check here, so the tint always follows the theme's colours.
    val iconTint: Color
        @Composable get() = MaterialTheme.colors.onSurface

    val dividerColor: Color
        @Composable get() = Amber

    /**
     * This is the only token that is not composable.
     */
    val paleGrayColor: Color
        get() = Color(0xFFF2F2F7)

    val buttonColors: SwitchColors
        @Composable get() = SwitchDefaults.colors(
            checkedThumbColor = Amber,
            uncheckedThumbColor = Gray,
            uncheckedTrackColor = Slate,
            uncheckedTrackAlpha = 0.5f
        )

    val subtitleColor: Color
        @Composable get() = if (!isSystemInDarkTheme()) Color.White else Teal

    val cardBorderColor: Color
        @Composable get() = if (!isSystemInDarkTheme()) Color.Black else Color.White

    // The light theme gives White, whose alpha is 0.9; the dark theme gives Teal at alpha 0.9.
    val highlightColor: Color
        @Composable get() = if (!isSystemInDarkTheme()) White else Teal.copy(alpha = 0.9f)

    val primaryColor: Color
        @Composable get() = if (!isSystemInDarkTheme()) Color.White else Teal

    val primaryVariantColor: Color
        @Composable get() = if (!isSystemInDarkTheme()) Color.White else Teal

    // Light theme draws a shadow; dark theme draws a 1dp border with no shadow.
    val cardModifier: Modifier
        @Composable get() {
            // Both branches build the same base. The dark branch adds a white 1dp border and an
            // elevation of 0. cardShape gives a shape of 20 on every use.
            return if (!isSystemInDarkTheme()) {
                val padded = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
                padded.shadow(16.dp, cardShape).background(primaryVariantColor, cardShape)
            } else {
                val padded = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
                val bordered = padded.border(1.dp, Color.White, cardShape)
                bordered.shadow(0.dp, cardShape).background(primaryVariantColor, cardShape)
            }
        }

    val checkedColor: Color
        @Composable get() = if (!isSystemInDarkTheme()) Color.Black else Color.White

    val titleColor: Color
        @Composable get() = Pink

    val cardShape: Shape
        @Composable get() = CardShape

    val selectedColor: Color
        @Composable get() = if (!isSystemInDarkTheme()) Color.Black else Color.White

    val bodyTextColor: Color
        @Composable get() = Pink

    val mutedColor: Color
        @Composable get() = GainsBoro

    val shadowColor: Color
        @Composable get() = if (!isSystemInDarkTheme()) Color.Black else Color.White

    val surfaceColor: Color
        @Composable get() = if (!isSystemInDarkTheme()) Color.DarkGray else Color.Gray

    val trackColor: Color
        @Composable get() = if (!isSystemInDarkTheme()) Color.White else Teal

    val outlineColor: Color
        @Composable get() = if (!isSystemInDarkTheme()) Color.White else Teal

    // Light theme draws a shadow; dark theme draws a 1dp border.
    val inputModifier: Modifier
        @Composable get() {
            // A single 12 shape serves both branches and all its uses. cardModifier instead uses
            // cardShape, which gives 20.
            val shape = RoundedCornerShape(12.dp)
            return if (!isSystemInDarkTheme()) {
                val base = Modifier.padding(horizontal = 16.dp).fillMaxWidth()
                base.shadow(8.dp, shape).background(outlineColor, shape)
            } else {
                val base = Modifier.padding(horizontal = 16.dp).fillMaxWidth()
                // This branch has no shadow and draws a white 1dp border.
                base.border(1.dp, Color.White, shape).background(outlineColor, shape)
            }
        }

    val disabledColor: Color
        @Composable get() = Color.White

    // A fixed literal that does not depend on the theme, as is lightGrayColor.
    val darkPurpleColor: Color
        @Composable get() = Color(0xFF5B4F7A)

    val lightGrayColor: Color
        @Composable get() = Color(0xFFF4F4F4)

    val foregroundColor: Color
        @Composable get() = Color.White

    // The same as bodyTextColor, so Pink.
    val captionColor: Color
        @Composable get() = bodyTextColor

    val placeholderColor: Color
        @Composable get() = if (!isSystemInDarkTheme()) bodyTextColor else Color.Black

    val indicatorColor: Color
        @Composable get() = if (!isSystemInDarkTheme()) Color.Black else Pink

    val sheetColor: Color
        @Composable get() = if (!isSystemInDarkTheme()) OffWhite else MaterialTheme.colors.surface

    val toggleColor: Color
        @Composable get() = if (!isSystemInDarkTheme()) Teal else Pink

    val contentColor: Color
        @Composable get() = if (!isSystemInDarkTheme()) Color.Black else Color.White

    val secondaryIconColor: Color
        @Composable get() = if (!isSystemInDarkTheme()) Color.Gray else Pink

    val accentColor: Color
        @Composable get() = if (!isSystemInDarkTheme()) Teal else Color.White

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

val CardShape = RoundedCornerShape(20.dp)

val AccentColor: Color
    @Composable get() = ThemeTokens.accentColor

val Typography = typography
