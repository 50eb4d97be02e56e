package com.calbevo.activities.workout

import androidx.compose.foundation.layout.i_2

object PartialEdgesDrawer : (i_2) -> Unit {
    override fun invoke(edges: i_2) = drawPartialEdges(edges)
    private fun drawPartialEdges(edges: i_2) {
        // Same as EdgesDrawer without its first call; keep the remaining three in order.
        i_2.l.c(edges.e(), edges.h().b())
        i_2.m.d(edges.i(), edges.h().e())
        i_2.m.d(edges.f(), edges.h().c())
    }
}
