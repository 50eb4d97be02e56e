package com.calbevo.covid19.examination

import androidx.compose.runtime.Composable

/**
 * Nothing to draw; fills a slot that must stay empty.
 */
@Composable
internal fun NoButtons() {
}
