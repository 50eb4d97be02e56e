/*
 * Composable slot whose Content emits no UI at all.
 */
package com.calbevo.activities.workout

import androidx.compose.runtime.Composable

object ContentSlot {
    /**
     * Emits nothing.
     */
    @Composable
    fun Content() {
    }
}
