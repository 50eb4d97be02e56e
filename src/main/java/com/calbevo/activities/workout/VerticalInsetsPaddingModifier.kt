package com.calbevo.activities.workout

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Reads only the insets given at construction, and sets only bottom and end.
 */
internal class VerticalInsetsPaddingModifier(
    private val insets: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    private fun ConstrainScope.applyVerticalInsetsPadding() {
        bottom.linkTo(insets.bottom)
        end.linkTo(insets.end)
    }

    override fun invoke(p1: ConstrainScope) = p1.applyVerticalInsetsPadding()
}
