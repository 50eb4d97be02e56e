/*
 * Constrains a composable to its parent's end, top and bottom but not its start, so it sits
 * against the end edge, centered vertically.
 */
package com.calbevo.activities.workout

import androidx.constraintlayout.compose.ConstrainScope

object PartialEdgesDrawer : (ConstrainScope) -> Unit {
    override fun invoke(edges: ConstrainScope) = drawPartialEdges(edges)
    private fun drawPartialEdges(edges: ConstrainScope) {
        edges.end.linkTo(edges.parent.end)
        edges.top.linkTo(edges.parent.top)
        edges.bottom.linkTo(edges.parent.bottom)
    }
}
