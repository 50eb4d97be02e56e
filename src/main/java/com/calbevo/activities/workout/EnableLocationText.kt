package com.calbevo.activities.workout

import androidx.compose.foundation.b
import androidx.compose.foundation.layout.n0
import androidx.compose.runtime.Composable

/**
 * Fixed literal, not a string resource, so it shows the same in every locale.
 */
internal val EnableLocationText: @Composable n0.() -> Unit = {
    b("Enable location")
}
