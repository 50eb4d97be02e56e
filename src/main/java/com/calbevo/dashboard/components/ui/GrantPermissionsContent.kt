package com.calbevo.dashboard.components.ui

import android.content.Context
import androidx.compose.foundation.b0
import androidx.compose.foundation.layout.n0
import androidx.compose.material.s0
import androidx.compose.runtime.o
import androidx.compose.ui.graphics.x
import androidx.compose.ui.unit.t
import com.calbevo.dashboard.R
import kotlin.u

internal class GrantPermissionsContent(private val context: Context) : (n0, o<*>, Int) -> Unit {
    fun n0.content(
        composer: o<*>,
        changed: Int
    ) {
        // Skip when nothing changed since the last composition.
        if ((((changed or 6) and 0xb) xor 0xa) == 0 && composer.U()) {
            composer.Q0();
        } else {
            // The text is reloaded from resources on every pass that is not skipped, so it follows
            // the current configuration of context.
            val string: String = context.getString(R.string.grant_permissions);
            u.f(0L);
            x.j(0L);
            t.d(0L);
            t.d(0L);
            t.d(0L);
            b0.b(string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, null, false, 0, null, s0.a.c(composer, 0).g(), composer, 0, 0, 32766);
        }
    }

    override fun invoke(p1: n0, p2: o<*>, p3: Int) {
        p1.content(p2, p3);
    }
}
