package com.calbevo.activities.workout

import androidx.compose.foundation.layout.i_2
import androidx.compose.foundation.layout.j_2

/**
 * Reads only the insets given at construction, and sets only f and e.
 */
internal class VerticalInsetsPaddingModifier(
    private val insets: j_2
) : (i_2) -> Unit {
    private fun i_2.applyVerticalInsetsPadding() {
        f().d(insets.c())
        e().c(insets.b())
    }

    override fun invoke(p1: i_2) = p1.applyVerticalInsetsPadding()
}
