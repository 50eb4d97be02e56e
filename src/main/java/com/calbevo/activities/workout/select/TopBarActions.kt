package com.calbevo.activities.workout.select

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// The app bar shows no actions
internal val TopBarActions: @Composable RowScope.() -> Unit = {}
