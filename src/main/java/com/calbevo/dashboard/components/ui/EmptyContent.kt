package com.calbevo.dashboard.components.ui

import androidx.compose.runtime.o

internal object EmptyContent : (o<*>, Int) -> Unit {
    fun content(composer: o<*>, changed: Int) {
        // Skip when nothing changed since the last composition.
        if (((changed and 3) xor 2) == 0 && composer.U()) {
            composer.Q0();
        }
    }

    override fun invoke(p1: o<*>, p2: Int) {
        content(p1, p2);
    }
}
