package com.calbevo.activities.workout

import androidx.compose.foundation.Text
import androidx.compose.runtime.Composable
import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.colors.getCheckedColor

internal object StopConfirmDialogContent {
    @Composable
    fun Content() {
        Text(
            text = "Do you want to stop your training?",
            color = getCheckedColor(),
            style = ThemeTokens.getTypography()
                .messageStyle())
    }
}
