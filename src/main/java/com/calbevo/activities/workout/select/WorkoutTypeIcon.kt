/*
 * Provides the navigation icon content: the icon_back vector drawable, drawn at 20dp and tinted
 * with the theme title color.
 */
package com.calbevo.activities.workout.select

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.calbevo.R
import com.calbevo.theme.colors.getTitleColor

/**
 * contentDescription is null, so accessibility services announce nothing for the image itself.
 */
internal val WorkoutTypeIcon: @Composable () -> Unit = {
    Image(
        ImageVector.vectorResource(id = R.drawable.icon_back),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        colorFilter = ColorFilter.tint(getTitleColor())
    )
}
