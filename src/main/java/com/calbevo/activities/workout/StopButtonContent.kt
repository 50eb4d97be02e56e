/*
 * Supplies the "Stop" label as a composable placed inside a button's row content.
 */
package com.calbevo.activities.workout

import androidx.compose.material.Text
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object StopButtonContent {
    @Composable
    fun RowScope.Content() {
        Text(text = "Stop")
    }
}
