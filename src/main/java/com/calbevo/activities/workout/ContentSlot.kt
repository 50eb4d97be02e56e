package com.calbevo.activities.workout

import androidx.compose.runtime.Composer

object ContentSlot : (Composer<*>, Int) -> Unit {
    override fun invoke(composer: Composer<*>, changed: Int) = Content(composer, changed)
    private fun Content(composer: Composer<*>, changed: Int) {
        // Emits nothing; only skips when the low two bits equal 2.
        if ((changed and 3 xor 2) == 0 && composer.skipping) composer.skipToGroupEnd()
    }
}
