/*
 * Supplies the "Cancel" label as a composable placed inside a button's row content.
 */
package com.calbevo.activities.workout

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object CancelButtonContent {
    @Composable
    fun RowScope.Content() {
        Text(text = "Cancel")
    }
}
