/*
 * Extends RowScope, so it can only be called from a Row-style content slot, such as a button's
 * content lambda.
 */
package com.calbevo.dashboard.components.ui

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.calbevo.dashboard.R

/**
 * Button label: the enable_bluetooth text in the theme's subtitle1 style.
 */
@Composable
internal fun RowScope.EnableBluetoothContent(context: Context) {
    // Resolved through the passed Context on every recomposition and not remembered between them.
    val string: String = context.getString(R.string.enable_bluetooth)
    Text(string, style = MaterialTheme.typography.subtitle1)
}
