package com.calbevo.activities.workout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer

import com.calbevo.dashboard.component_list.ComponentListState
import com.google.android.gms.maps.d_2

class ButtonsContent(
    val componentList: ComponentListState,
    val viewModel: WorkoutViewModel,
    val map: d_2,
    private val flags: Int,
) : (ColumnScope, Composer<*>, Int) -> Unit {
    override fun invoke(receiver: ColumnScope, composer: Composer<*>, changed: Int) = Content(receiver, composer, changed)
    private fun Content(receiver: ColumnScope, composer: Composer<*>, changed: Int) {
        // Skips only when bit 0 of changed is clear and bit 3 set: changed = 8 gives 8 or 6 = 14,
        // and 0xb = 10, xor 0xa = 0. Flags keep bits 1 to 6: 0xFF becomes 0x7E.
        if (((changed or 6) and 0xb xor 0xa) == 0 && composer.skipping) composer.skipToGroupEnd()
        // only the change bits of the three forwarded arguments are passed on
        else componentsLayout(componentList, viewModel, map, composer, flags and 0x60 or (flags and 6 or (flags and 0x18)))
    }
}
