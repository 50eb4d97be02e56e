/*
 * Provides Compose building blocks for the examination screen: a helper that turns a Flow into
 * Compose State, fixed composable lambdas for a logo, button labels, a result message and empty
 * content, and openers that launch InstructionActivity. Each holder object exposes a lambda or a
 * factory that callers hand to composable slots, such as a button's RowScope content. The exit
 * label reads examinationType from an ExaminationViewModel during composition. Each opener starts
 * the activity for its own InstructionType and then runs its onOpened callback.
 */
package com.calbevo.covid19.examination

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calbevo.covid19.R
import com.calbevo.covid19.instruction.InstructionActivity
import com.calbevo.covid19.instruction.InstructionType
import com.calbevo.models.ExaminationType
import com.calbevo.theme.ThemeTokens
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect

// Mirrors every value emitted by the flow into a Compose state.
@Composable
inline fun <T> Flow<T>.collectState(initial: T): State<T> {
    // remember keeps one MutableState across recompositions, so collected values survive; initial
    // is read only on first composition.
    val state = remember { mutableStateOf(initial) }
    // Keyed on the receiver flow: passing a different Flow instance cancels the old collector and
    // starts a new one, and leaving the composition cancels collection.
    LaunchedEffect(this) {
        collect {
            state.value = it
        }
    }
    // Readers see initial until the first emission arrives.
    return state
}

object ImageSection {
    /**
     * A fixed 20dp logo tinted with the card border colour; the null contentDescription marks it
     * as decorative for accessibility services.
     */
    val ImageContent: @Composable () -> Unit = {
        Image(
            ImageVector.vectorResource(id = R.drawable.ic_oea_logo),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            alignment = Alignment.Center,
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(ThemeTokens.cardBorderColor)
        )
    }
}

object FillInButton {
    /**
     * The RowScope receiver matches the content slot of Material buttons, so this lambda can be
     * passed there directly.
     */
    val FillInButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Wypełnij")
    }
}

object CancelButton {
    val CancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Anuluj")
    }
}

object ResultContent {
    /**
     * Stacks two centered texts in the middle of the available space, with only the first one
     * bold.
     */
    val ResultContent: @Composable () -> Unit = {
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = "Badanie zakończono poprawnie",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Text(
                text = "Zachęcamy do wypełnienia kwestionariusza. Pomoże to Twojemu lekarzowi w lepszej ocenie badania.",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

object ExitButton {
    /**
     * Returns a new lambda on each call; examinationType is read when that lambda composes, not
     * when the factory runs. The when is an expression with no else, so it must cover every
     * ExaminationType, and any new type must be added here.
     */
    fun ExitButtonLabel(
        viewModel: ExaminationViewModel
    ): @Composable RowScope.() -> Unit = {
        val buttonText = when (viewModel.examinationType) {
            ExaminationType.Short -> "Przerwij"
            ExaminationType.Night -> "Zakończ"
        }

        Text(text = buttonText)
    }
}

/**
 * Shows the same label as CancelButton.CancelButtonLabel, but as a separate object.
 */
object CancelButtonAlt {
    val CancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Anuluj")
    }
}

object EmptyContent {
    /**
     * An empty lambda for slots that need content but should show nothing.
     */
    val EmptyContent: @Composable () -> Unit = {
    }
}

object InstructionOpeners {
    /**
     * Implements () -> Unit, so an instance can be passed directly wherever a click handler is
     * expected.
     */
    class PulsoxInstructionOpener(
        private val context: Context,
        private val onOpened: () -> Unit
    ) : () -> Unit {

        override fun invoke() {
            openInstruction()
        }

        private fun openInstruction() {
            context.startActivity(
                InstructionActivity.createIntent(context, InstructionType.Pulsox)
            )
            // Runs only after startActivity returns, so if startActivity throws, onOpened is never
            // called.
            onOpened()
        }
    }

    /**
     * Follows the Pulsox opener pattern but opens the Aidmed instruction.
     */
    class AidmedInstructionOpener(
        private val context: Context,
        private val onOpened: () -> Unit
    ) : () -> Unit {

        override fun invoke() {
            openInstruction()
        }

        private fun openInstruction() {
            context.startActivity(
                InstructionActivity.createIntent(context, InstructionType.Aidmed)
            )
            onOpened()
        }
    }

    /**
     * Follows the same pattern and opens the NasalCannula instruction.
     */
    class NasalCannulaInstructionOpener(
        private val context: Context,
        private val onOpened: () -> Unit
    ) : () -> Unit {

        override fun invoke() {
            openInstruction()
        }

        private fun openInstruction() {
            context.startActivity(
                InstructionActivity.createIntent(context, InstructionType.NasalCannula)
            )
            onOpened()
        }
    }
}
