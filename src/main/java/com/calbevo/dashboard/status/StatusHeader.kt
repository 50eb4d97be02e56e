/*
 * Draws a one-line section header whose leading 20dp slot follows a fetch state held in a
 * StateFlow, followed by the title text. While fetching, the slot shows a spinner. On error, it
 * shows a fixed sync-problem icon. In every other state, it shows the caller's icon tinted with
 * the given color. A 16dp spacer is then emitted after the row in the caller's own layout.
 */
package com.calbevo.dashboard.status

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.calbevo.dashboard.R
import com.calbevo.theme.ThemeTokens
import com.calbevo.ui.appTypography
import kotlinx.coroutines.flow.StateFlow

@Composable
@Suppress("FunctionNaming")
fun showHeader(
    title: String,
    icon: Int,
    state: StateFlow<FetchState>,
    modifier: Modifier = Modifier,
    color: Color = ThemeTokens.hintColor,
) {
    // Subscribes to the flow, starts from its current value and recomposes this header on each new
    // state.
    val currentState by state.collectAsState()
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier.height(20.dp)
    ) {
        // None and DataLoaded both reach the else branch and show the caller's icon.
        when (currentState) {
            FetchState.Fetching -> {
                // This local shadows the color parameter inside this branch only, so the spinner
                // is always selectedColor while the title text still uses the parameter.
                val color = ThemeTokens.selectedColor
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = color,
                    strokeWidth = 2.dp
                )
            }
            // The error icon ignores both the icon and color parameters and is always tinted
            // titleColor.
            FetchState.Error -> {
                Image(
                    ImageVector.vectorResource(R.drawable.ic_sync_problem_white_20dp),
                    contentDescription = null,
                    modifier = Modifier.requiredSize(20.dp),
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(ThemeTokens.titleColor))
            }
            else -> {
                // The icon must be a vector drawable resource id, because it is loaded through
                // ImageVector.vectorResource.
                Image(
                    ImageVector.vectorResource(icon),
                    contentDescription = null,
                    modifier = Modifier.requiredSize(20.dp),
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(color))
            }
        }
        // Keeps an 8dp gap between the 20dp status slot and the title.
        Spacer(Modifier.width(8.dp))
        Text(
            title,
            color = color,
            style = appTypography.headerTitle
        )
    }
    // This spacer sits outside the Row, so it lands in the caller's layout, for example as a 16dp
    // gap below the header inside a Column.
    Spacer(Modifier.requiredHeight(16.dp))
}
