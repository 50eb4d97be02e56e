/*
 * Constraint block that links all four edges of the constrained item to its parent's matching
 * edges, so it spans the parent.
 */
package com.calbevo.activities.workout

import androidx.constraintlayout.compose.ConstrainScope

internal object InsetsPaddingModifier : (ConstrainScope) -> Unit {
    private fun ConstrainScope.applyInsetsPadding() {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        top.linkTo(parent.top)
        bottom.linkTo(parent.bottom)
    }

    override fun invoke(p1: ConstrainScope) = p1.applyInsetsPadding()
}
