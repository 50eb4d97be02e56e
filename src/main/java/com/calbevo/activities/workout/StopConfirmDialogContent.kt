/*
 * Renders the stop-training confirmation question, using the theme's checked colour and body1
 * typography, as the body of a dialog.
 */
package com.calbevo.activities.workout

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.typography

internal object StopConfirmDialogContent {
    @Composable
    fun Content() {
        Text(
            text = "Do you want to stop your training?",
            color = ThemeTokens.checkedColor,
            style = typography.body1)
    }
}
