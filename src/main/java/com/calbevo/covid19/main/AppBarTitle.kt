/*
 * Gives a row-based bar its white, 16sp title. The RowScope receiver means it can only be called
 * inside a Row's content, though it uses no row-specific modifiers itself.
 */
package com.calbevo.covid19.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Draws the fixed "Nowe Badanie" label in a row.
 */
@Composable
internal fun RowScope.AppBarTitle() {
    // The 8dp horizontal padding spaces the label away from its neighbours in the row.
    Text(
        "Nowe Badanie",
        modifier = Modifier.padding(horizontal = 8.dp),
        color = Color.White,
        fontSize = 16.sp
    )
}
