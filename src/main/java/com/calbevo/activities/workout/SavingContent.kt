/*
 * Shows a saving indicator: an indeterminate spinner above a "Saving workout" label, both centered
 * in a Column.
 */
package com.calbevo.activities.workout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.typography

object SavingContent {
    /**
     * The spinner gets no progress value, so it stays indeterminate.
     */
    @Composable
    fun Content() {
        // The Column sets no size, so its center alignment and arrangement only act within the
        // space its parent gives it.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            CircularProgressIndicator(
                Modifier.size(32.dp)
            )
            // Keeps a fixed 16 dp gap between the 32 dp spinner and the label.
            Spacer(Modifier.height(16.dp))
            // The label color is read from checkedColor through ThemeTokens.instance.
            Text(
                text = "Saving workout",
                color = ThemeTokens.instance.checkedColor,
                style = typography.h2,
            )
        }
    }
}
