package com.calbevo.covid19.main

import androidx.compose.runtime.Composer

/**
 * Shared content lambda that only skips to the group end when the low two changed bits equal 2 and
 * the composer allows skipping.
 */
object ComposeSkipLambda : Function2<Composer<*>, Int, Unit> {
    override fun invoke(composer: Composer<*>, changed: Int) {
        // Skip the group when the inputs did not change
        if ((changed and 3 xor 2) == 0 && composer.skipping) {
            composer.skipToGroupEnd()
        }
    }
}
