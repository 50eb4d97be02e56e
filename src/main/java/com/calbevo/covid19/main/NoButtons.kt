package com.calbevo.covid19.main

import androidx.compose.runtime.Composable

/**
 * Shared content that draws nothing, for a slot that must stay empty.
 */
@Composable
fun NoButtons() {
}
