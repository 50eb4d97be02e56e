package com.calbevo.activities.workout

import androidx.compose.foundation.layout.i_2

/**
 * Holds no state, so one shared instance serves every caller.
 */
internal object InsetsPaddingModifier : (i_2) -> Unit {
    private fun i_2.applyInsetsPadding() {
        k().c(h().f())
        e().c(h().b())
        i().d(h().e())
        f().d(h().c())
    }

    override fun invoke(p1: i_2) = p1.applyInsetsPadding()
}
