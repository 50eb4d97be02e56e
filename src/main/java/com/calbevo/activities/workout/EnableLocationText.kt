/*
 * Row-scoped composable lambda that shows one fixed Text label and holds no state.
 */
package com.calbevo.activities.workout

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal val EnableLocationText: @Composable RowScope.() -> Unit = {
    Text("Enable location")
}
