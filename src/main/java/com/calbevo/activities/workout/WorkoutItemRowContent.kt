/*
 * Holds the composable lambda that draws one workout item string as a full-width row, with
 * centered text in the theme's checked color and h3 style.
 */
package com.calbevo.activities.workout

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.typography

internal val workoutItemRowContent: @Composable (item: String, modifier: Modifier) -> Unit =
    { item, modifier ->
        Row(modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
            // This padding stacks with the row's padding, so the text sits 32dp (16 + 16) in from
            // each side and 16dp (8 + 8) in from the top and bottom.
            Text(
                text = item,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                color = ThemeTokens.checkedColor,
                textAlign = TextAlign.Center,
                style = typography.h3,
            )
        }
    }
