package com.calbevo.activities.workout

import androidx.compose.foundation.layout.i_2

object EdgesDrawer : (i_2) -> Unit {
    override fun invoke(edges: i_2) = drawEdges(edges)
    private fun drawEdges(edges: i_2) {
        // Applies four pairings in order; PartialEdgesDrawer drops only this first one.
        i_2.l.c(edges.k(), edges.h().f())
        i_2.l.c(edges.e(), edges.h().b())
        i_2.m.d(edges.i(), edges.h().e())
        i_2.m.d(edges.f(), edges.h().c())
    }
}
