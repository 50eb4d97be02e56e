package com.calbevo.activities.workout.select

import androidx.compose.foundation.Text
import androidx.compose.runtime.Composable
import com.calbevo.theme.colors.getTitleColor
import com.calbevo.theme.getTypography

/**
 * copy replaces the style's colour with the title colour.
 */
internal val AppBarTitle: @Composable () -> Unit = {
    Text(
        text = "Select workout",
        style = getTypography().headerTitle().copy(color = getTitleColor())
    )
}
