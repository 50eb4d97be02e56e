package com.calbevo.activities.workout

import androidx.compose.foundation.Text
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.b0
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.typography

object SavingContent : (Composer<*>, Int) -> Unit {
    override fun invoke(composer: Composer<*>, changed: Int) = Content(composer, changed)
    private fun Content(composer: Composer<*>, changed: Int) {
        // Skips only when the low two bits equal 2 and the composer allows skipping. The spinner
        // gets no progress value, so it stays indeterminate.
        if ((changed and 3 xor 2) == 0 && composer.skipping) composer.skipToGroupEnd()
        else Column(
            horizontalAlignment = Alignment.Companion.e(),
            verticalArrangement = Arrangement.c(),
        ) {
            CircularProgressIndicator(
                b0.p(Modifier, 32.dp)
            )
            Spacer(b0.i(Modifier, 16.dp))
            // The label is a fixed literal, not a string resource, so translations do not reach
            // it.
            Text(
                text = "Saving workout",
                color = ThemeTokens.instance.checkedColor,
                style = typography.f(),
            )
        }
    }
}
