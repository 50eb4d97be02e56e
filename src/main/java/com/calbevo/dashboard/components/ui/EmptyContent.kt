package com.calbevo.dashboard.components.ui

import androidx.compose.runtime.Composable

/**
 * Draws nothing; fills a dialog slot that has no content.
 */
@Composable
internal fun EmptyContent() {
}
