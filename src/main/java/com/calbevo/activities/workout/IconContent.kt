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

object IconContent : (Composer<*>, Int) -> Unit {

    override fun invoke(composer: Composer<*>, changed: Int) = Content(composer, changed)

    private fun Content(composer: Composer<*>, changed: Int) {
        // Redraws unless the low two bits of changed equal 2 and composer skips. The tint comes
        // from shared theme tokens, not from a parameter.
        if ((changed and 3 xor 2) == 0 && composer.skipping) composer.skipToGroupEnd()
        else Image(
            imageVector = vectorResource(R.drawable.icons8_delete_forever_ios_16_filled),
            contentScale = ContentScale.Companion.a(),
            modifier = b0.q(Modifier, 20.dp),
            colorFilter = ColorFilter.Companion.a(ThemeTokens.instance.cardBorderColor),
        )
    }
}
