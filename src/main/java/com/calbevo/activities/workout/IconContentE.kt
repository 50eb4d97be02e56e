package com.calbevo.activities.workout

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.b0
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.calbevo.theme.ThemeTokens

object IconContentE : (Composer<*>, Int) -> Unit {

    override fun invoke(composer: Composer<*>, changed: Int) = Content(composer, changed)

    private fun Content(composer: Composer<*>, changed: Int) {
        // Same skip rule as IconContent: low two bits equal 2 plus skipping. Tint comes from the
        // shared iconTint token.
        if ((changed and 3 xor 2) == 0 && composer.skipping) composer.skipToGroupEnd()
        else Image(
            imageVector = vectorResource(R.drawable.icons8_bus_stop_ios_16_filled),
            contentScale = ContentScale.Companion.a(),
            modifier = b0.q(Modifier, 20.dp),
            colorFilter = ColorFilter.Companion.a(ThemeTokens.instance.iconTint),
        )
    }
}
