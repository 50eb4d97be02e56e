/*
 * Constrains a composable to all four parent edges in a ConstraintLayout constrainAs block; the
 * opposite links center a smaller child on both axes.
 */
package com.calbevo.activities.workout

import androidx.constraintlayout.compose.ConstrainScope

object EdgesDrawer : (ConstrainScope) -> Unit {
    override fun invoke(edges: ConstrainScope) = drawEdges(edges)
    private fun drawEdges(edges: ConstrainScope) {
        edges.start.linkTo(edges.parent.start)
        edges.end.linkTo(edges.parent.end)
        edges.top.linkTo(edges.parent.top)
        edges.bottom.linkTo(edges.parent.bottom)
    }
}
