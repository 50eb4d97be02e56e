package com.calbevo.covid19.examination

import androidx.compose.runtime.Composer

internal object ComposableSkipLambda : (Composer<*>, Int) -> Unit {
    /**
     * With changed = 2, (2 and 3) xor 2 = 0; with 3 it is 1, so Q0 is skipped.
     */
    override fun invoke(composer: Composer<*>, changed: Int) {
        // Nothing to draw; only skips the group when allowed
        if (changed and 3 xor 2 == 0 && composer.U()) {
            composer.Q0()
        }
    }
}
