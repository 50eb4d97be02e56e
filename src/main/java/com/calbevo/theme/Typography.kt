package com.calbevo.theme

import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.calbevo.R

/**
 * run yields its last expression, so fontFamily comes from the four-entry list of resource ids,
 * not from the montserrat list above it.
 */
private val fontFamily: FontFamily = run {
    FontFamily(listOf(
        Font(R.font.montserrat_regular, FontWeight.Normal, FontStyle.Normal),
        Font(R.font.montserrat_light, FontWeight.Light, FontStyle.Normal)))
    FontFamily(listOf(
        Font(2131296262, FontWeight.Normal, FontStyle.Normal),
        Font(2131296261, FontWeight.Medium, FontStyle.Normal),
        Font(2131296260, FontWeight.W300, FontStyle.Normal),
        Font(2131296259, FontWeight.Bold, FontStyle.Normal)))
}

/**
 * This is built with every argument left at its default. The last seven entries of typography
 * start from its subtitle1, subtitle2, body1, body2, button, caption and overline styles and change
 * only fontFamily.
 */
private val emptyTypography = Typography()

/**
 * The six explicit styles use sizes 32, 21, 16, 14, 14 and 10. The fourth alone sets a letter
 * spacing of 2 sp. The fifth alone uses TranslucentWhite instead of Color.White.
 */
val typography = Typography(
    fontFamily,
    TextStyle(color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Medium, fontFamily = fontFamily),
    TextStyle(color = Color.White, fontSize = 21.sp, fontWeight = FontWeight.W300, fontFamily = fontFamily),
    TextStyle(color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Normal, fontFamily = fontFamily),
    TextStyle(color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Light, fontFamily = fontFamily,
        letterSpacing = 2.0.sp),
    TextStyle(color = TranslucentWhite, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily),
    TextStyle(color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Medium, fontFamily = fontFamily),
    emptyTypography.subtitle1.copy(fontFamily = fontFamily),
    emptyTypography.subtitle2.copy(fontFamily = fontFamily),
    emptyTypography.body1.copy(fontFamily = fontFamily),
    emptyTypography.body2.copy(fontFamily = fontFamily),
    emptyTypography.button.copy(fontFamily = fontFamily),
    emptyTypography.caption.copy(fontFamily = fontFamily),
    emptyTypography.overline.copy(fontFamily = fontFamily))

/**
 * The names the workout screen, the dashboard's status header, the ECG group list, the onboarding
 * pages and the workout type list use for the styles above.
 */
object AppTypography {
    val title = typography.h2
    val valueStyle = typography.h2
    val headerTitle = typography.h4
    val body = typography.body1
    val caption = typography.caption
    val labelStyle = typography.caption

    fun sectionTitle() = typography.h4
}

fun getTypography() = AppTypography
