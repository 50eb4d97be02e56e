/*
 * Extends RowScope, so it must be called from a Row-style content slot, such as a button's content
 * lambda.
 */
package com.calbevo.dashboard.components.ui

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.calbevo.dashboard.R

/**
 * Button label: the grant_permissions text in the theme's subtitle1 style.
 */
@Composable
internal fun RowScope.GrantPermissionsContent(context: Context) {
    // Looked up through the passed Context on every recomposition and not remembered between them.
    val string: String = context.getString(R.string.grant_permissions)
    Text(string, style = MaterialTheme.typography.subtitle1)
}
