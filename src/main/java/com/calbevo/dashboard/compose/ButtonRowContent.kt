/*
 * Lays out, inside a parent ConstraintLayout, a right-aligned pair of icon buttons and an optional
 * percentage label under the right one. Clicks go straight to the caller's lambdas. Both State
 * parameters are read during composition, so a change to either recomposes the tint and the label.
 */
package com.calbevo.dashboard.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.calbevo.theme.Amber
import com.calbevo.theme.ThemeTokens

/**
 * Constrained content with two icon buttons and, while running, the progress percentage.
 *
 * Uses refs from one createRefs() set, and the progress text is added only while running with a
 * non-null progress.
 */
@Composable
internal fun ConstraintLayoutScope.ButtonRowContent(
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
    isRunning: State<Boolean>,
    progress: State<Int?>
) {
    // All three refs come from one set; progressRef stays unattached whenever the label is
    // skipped.
    val (primaryRef, secondaryRef, progressRef) = createRefs()
    // The primary button sits vertically centred just before the secondary one.
    IconButton(
        onClick = onPrimaryClick,
        modifier = Modifier.size(24.dp).constrainAs(primaryRef) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            // The primary button is placed relative to the secondary button rather than to the
            // parent, so moving the secondary moves both.
            end.linkTo(secondaryRef.start)
        }
    ) {
        Image(
            ImageVector.vectorResource(2131230901),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            colorFilter = ColorFilter.tint(ThemeTokens.cardBorderColor)
        )
    }
    IconButton(
        onClick = onSecondaryClick,
        modifier = Modifier.size(24.dp).constrainAs(secondaryRef) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            end.linkTo(parent.end)
        }
    ) {
        // Reading isRunning here ties the tint to that state, so toggling it recomposes only this
        // button content.
        val color = if (isRunning.value) Amber else ThemeTokens.inactiveColor
        Image(
            ImageVector.vectorResource(2131230861),
            contentDescription = null,
            modifier = Modifier.size(36.dp),
            colorFilter = ColorFilter.tint(color)
        )
    }
    // The label appears only when both conditions hold, so a null progress shows nothing even
    // while running.
    if (isRunning.value && progress.value != null) {
        // For example, a progress of 42 gives the text "42%".
        val text = progress.value.toString() + "%"
        Text(
            text,
            modifier = Modifier.constrainAs(progressRef) {
                // Linking both start and end to the secondary button centres the label
                // horizontally beneath it.
                top.linkTo(secondaryRef.bottom)
                start.linkTo(secondaryRef.start)
                end.linkTo(secondaryRef.end)
            },
            color = ThemeTokens.cardBorderColor,
            fontSize = 12.sp
        )
    }
}
