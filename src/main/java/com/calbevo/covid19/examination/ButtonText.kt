package com.calbevo.covid19.examination

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * Draws the given text with every other Text parameter at its default, e.g. as a button label.
 */
@Composable
internal fun ButtonText(text: String) {
    Text(text = text)
}
