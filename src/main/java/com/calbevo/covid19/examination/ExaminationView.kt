/*
 * Draws the examination screen in Jetpack Compose from state held by ExaminationViewModel: a
 * timer, a hint line, the signal, device and summary sections, and one main button pinned below
 * them. Each examinationState value that needs the user's attention maps to one dialog. The
 * dialog's button calls back into the view model, and the dialog goes away on the next
 * recomposition if that call moves the state on. Separate boolean MutableStateFlows on the view
 * model drive notice dialogs that this view only ever clears. The back arrow, help link and
 * pairing popups go through the same view model flows, and InfoDialog is the shared one-button
 * dialog that most of them use.
 */
package com.calbevo.covid19.examination

import android.app.Activity

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calbevo.covid19.examination.components.ExaminationDevicesSection
import com.calbevo.covid19.examination.components.ExaminationSignalsSection
import com.calbevo.covid19.examination.components.ExaminationSummarySection
import com.calbevo.covid19.examination.pairing.PulsoxPairingDialog
import com.calbevo.covid19.questionnaire.QuestionnaireActivity
import com.calbevo.dashboard.components.ui.PairingDialog
import com.calbevo.models.ExaminationType
import com.calbevo.theme.Slate
import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.typography

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Reads the view model's flows as Compose state, so every change in state or seconds recomposes
 * the whole screen and re-evaluates which dialogs are shown. The dialog blocks below are
 * independent ifs, not a when, so a flag-driven notice can appear alongside a state-driven dialog.
 */
@Composable
fun ExaminationView(viewModel: ExaminationViewModel) {
    // The single state value decides the timer colour, the button label, whether the button is
    // enabled and which state dialog is open.
    val examinationState by viewModel.examinationState.collectAsState()
    // Whole seconds, used both for the clock text and the night-message threshold below.
    val remainingTime by viewModel.examinationSeconds.collectAsState()

    // The button starts the examination or asks to end a running one; in other states a click does nothing
    val onButtonClick: () -> Unit = {
        when (examinationState) {
            ExaminationState.CanStart -> viewModel.startQualityCheck()
            ExaminationState.Started -> viewModel.requestEndExamination()
            else -> Unit
        }
    }

    // The outer column splits the screen into a scrolling body and a fixed footer with the divider
    // and main button.
    Column(
        modifier = Modifier.background(ThemeTokens.sheetColor),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TopBarEntry(viewModel)
        // weight(1f) gives the scroll area all height left after the top bar and footer, so the
        // button stays visible however long the sections grow.
        Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            Spacer(modifier = Modifier.height(24.dp))
            // Time shown as minutes:seconds
            Text(
                text = "${remainingTime / 60}:${(remainingTime % 60).toString().padStart(2, '0')}",
                modifier = Modifier.fillMaxWidth(),
                color = if (examinationState == ExaminationState.Started) ThemeTokens.accentColor else Slate,
                fontSize = 32.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(12.dp))
            // The hint depends on the examination type, and for Night also on the seconds value,
            // so it can change while the examination runs.
            Text(
                text = when (viewModel.examinationType) {
                    ExaminationType.Short -> "Zrelaksuj si\u0119 na czas badania."
                    // The night text switches once the seconds value reaches 14400 or more; below
                    // that the first message is shown, e.g. 14399 still shows the first one.
                    ExaminationType.Night -> if (remainingTime < 14400) "\u017byczymy dobrej nocy!"
                    else "Wci\u015bnij \"Zako\u0144cz\", je\u015bli chcesz zako\u0144czy\u0107 badanie nocne."
                },
                modifier = Modifier.fillMaxWidth(),
                color = ThemeTokens.secondaryTextColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(24.dp))
            ExaminationSignalsSection(viewModel)
            Spacer(modifier = Modifier.height(16.dp))
            ExaminationDevicesSection(viewModel)
            Spacer(modifier = Modifier.height(16.dp))
            ExaminationSummarySection(viewModel)
            Spacer(modifier = Modifier.height(32.dp))
        }
        Divider(modifier = Modifier.fillMaxWidth(), color = ThemeTokens.dividerColor)
        Spacer(modifier = Modifier.height(16.dp))
        // The button is enabled in every state except CannotStart, but a click only acts in
        // CanStart and Started, so in states such as CheckingQuality it is live yet inert.
        Button(
            onClick = onButtonClick,
            modifier = Modifier.height(64.dp),
            enabled = examinationState != ExaminationState.CannotStart,
            shape = RoundedCornerShape(50)
        ) {
            // Outside Started the label is always the start label; only during Started does the
            // examination type choose between the two end labels.
            Text(
                text = if (examinationState != ExaminationState.Started) {
                    "Rozpocznij"
                } else {
                    when (viewModel.examinationType) {
                        ExaminationType.Short -> "Przerwij"
                        ExaminationType.Night -> "Zako\u0144cz"
                    }
                },
                modifier = Modifier.padding(4.dp),
                fontSize = 20.sp
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
    }

    // Both the quality-check dialog and the bad-quality dialog below hand control back through
    // cancelQualityCheck, not resetExamination.
    if (examinationState == ExaminationState.CheckingQuality) {
        InfoDialog(
            title = "Sprawdzanie jako\u015bci sygna\u0142\u00f3w",
            message = "Po\u0142\u00f3\u017c si\u0119 wygodnie. Powinno to potrwa\u0107 do 20 sekund.",
            btnText = "Przerwij",
            callback = { viewModel.cancelQualityCheck() }
        )
    }

    if (examinationState == ExaminationState.BadQuality) {
        InfoDialog(
            title = null,
            message = "Niestety, nie uda\u0142o si\u0119 uzyska\u0107 zadowalaj\u0105cej jako\u015bci sygna\u0142\u00f3w. Sprawd\u017a, czy poszczeg\u00f3lne elementy s\u0105 poprawnie na\u0142o\u017cone, a nast\u0119pnie po\u0142o\u017c si\u0119 wygodnie i spr\u00f3buj ponownie.",
            btnText = "Rozumiem",
            callback = { viewModel.cancelQualityCheck() }
        )
    }

    // The two disconnection states share one message and both call resetExamination.
    if (examinationState == ExaminationState.BadQualityDeviceDisconnected ||
        examinationState == ExaminationState.StartedButDeviceDisconnected
    ) {
        InfoDialog(
            title = "Wykryto roz\u0142\u0105czenie urz\u0105dzenia",
            message = "Niestety, ale nie uda\u0142o si\u0119 poprawnie przeprowadzi\u0107 badania. Prawdopodobnie utracono po\u0142\u0105czenie z jednym z urz\u0105dze\u0144 pomiarowych.",
            btnText = "Rozumiem",
            callback = { viewModel.resetExamination() }
        )
    }

    if (examinationState == ExaminationState.StartedButLowQuality) {
        InfoDialog(
            title = "Wyst\u0105pi\u0142 problem",
            message = "Wykryto znaczne pogorszenie jako\u015bci sygna\u0142u z urz\u0105dze\u0144 i badanie zosta\u0142o przerwane. Sprawd\u017a, czy poszczeg\u00f3lne elementy s\u0105 poprawnie na\u0142o\u017cone, a nast\u0119pnie po\u0142o\u017c si\u0119 wygodnie i spr\u00f3buj ponownie.",
            btnText = "Rozumiem",
            callback = { viewModel.resetExamination() }
        )
    }

    // The button here does not cancel the upload; it hands it to finishSyncInBackground.
    if (examinationState == ExaminationState.WaitingForSynchronization) {
        InfoDialog(
            title = "Prosz\u0119 czeka\u0107",
            message = "Trwa wysy\u0142anie danych.",
            btnText = "Doko\u0144cz w tle",
            callback = { viewModel.finishSyncInBackground() }
        )
    }

    if (examinationState == ExaminationState.AskingForQuestionnaire) {
        AskForQuestionnaireDialog(viewModel)
    }

    // The four notice flags that follow are plain MutableStateFlow<Boolean> values on the view
    // model; the dialog button writes false directly, which hides the dialog on the next
    // recomposition.
    val nightInfoShown by viewModel.showNightInfo.collectAsState()
    if (nightInfoShown) {
        InfoDialog(
            title = null,
            message = "W badaniu nocnym sam/a kontrolujesz zako\u0144czenie badania. Pami\u0119taj, aby po przebudzeniu wcisn\u0105\u0107 przycisk \"Zako\u0144cz\".",
            btnText = "Rozumiem",
            callback = { viewModel.showNightInfo.value = false }
        )
    }

    val unknownErrorShown by viewModel.showUnknownError.collectAsState()
    if (unknownErrorShown) {
        InfoDialog(
            title = "Wyst\u0105pi\u0142 nieznany b\u0142\u0105d",
            message = "Niestety, nie uda\u0142o si\u0119 poprawnie przeprowadzi\u0107 badania. Spr\u00f3buj wykona\u0107 badanie ponownie.",
            btnText = "Rozumiem",
            callback = { viewModel.showUnknownError.value = false }
        )
    }

    val oximeterDisconnectedShown by viewModel.showOximeterDisconnected.collectAsState()
    if (oximeterDisconnectedShown) {
        InfoDialog(
            title = "Wykryto roz\u0142\u0105czenie",
            message = "Prawdopodobnie utracono po\u0142\u0105czenie z pulsoksymetrem.",
            btnText = "Rozumiem",
            callback = { viewModel.showOximeterDisconnected.value = false }
        )
    }

    val cannulaDisconnectedShown by viewModel.showCannulaDisconnected.collectAsState()
    if (cannulaDisconnectedShown) {
        InfoDialog(
            title = "Wykryto roz\u0142\u0105czenie",
            message = "Prawdopodobnie utracono po\u0142\u0105czenie z kaniul\u0105 nosow\u0105.",
            btnText = "Rozumiem",
            callback = { viewModel.showCannulaDisconnected.value = false }
        )
    }

    // The end warning is opened either from the back arrow in TopBarEntry or by the view model
    // itself.
    val endWarningShown by viewModel.showEndWarning.collectAsState()
    if (endWarningShown) {
        EndExaminationWarningDialog(viewModel)
    }

    // Each pairing service owns its own shown flow, and the close callback resets it here.
    val dashboardDialogShown by viewModel.calbevoPairingService.paired.collectAsState()
    if (dashboardDialogShown) {
        PairingDialog(viewModel.calbevoPairingService) {
            viewModel.calbevoPairingService.paired.value = false
        }
    }

    val examinationDialogShown by viewModel.pulsoxPairingService.showPairingPopup.collectAsState()
    if (examinationDialogShown) {
        PulsoxPairingDialog(viewModel.pulsoxPairingService) {
            viewModel.pulsoxPairingService.showPairingPopup.value = false
        }
    }

    // Unlike the other dialogs, HelpTypeDialog is composed every time and checks its own flow, so
    // it is passed the flow rather than a value.
    HelpTypeDialog(viewModel.showHelpDialog)
}

/**
 * Renders the title bar and the one-pixel divider under it; the title follows the examination
 * type.
 */
@Composable
private fun TopBarEntry(viewModel: ExaminationViewModel) {
    val context = LocalContext.current
    // During a running examination, back does not leave. It marks that the activity should finish
    // after ending and opens the end warning, which reads that mark in
    // EndExaminationWarningDialog. In any other state the activity finishes at once, which
    // requires LocalContext to be an Activity.
    val onBack: () -> Unit = {
        if (viewModel.examinationState.value == ExaminationState.Started) {
            viewModel.setFinishOnEnd(true)
            viewModel.showEndWarning.value = true
        } else {
            (context as Activity).finish()
        }
    }
    // Only sets the shared flag; HelpTypeDialog in ExaminationView reacts to it.
    val onHelp = {
        viewModel.showHelpDialog.value = true
    }
    TopAppBar(
        title = {
            Text(
                text = when (viewModel.examinationType) {
                    ExaminationType.Short -> "Badanie Kr\u00f3tkie"
                    ExaminationType.Night -> "Badanie Nocne"
                },
                style = typography.h6.copy(color = ThemeTokens.accentColor)
            )
        },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(
                    imageVector = Icons.Filled.ArrowBack,
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize(0.6f)
                )
            }
        },
        actions = {
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .clickable(onClick = onHelp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Pomoc",
                    modifier = Modifier.padding(horizontal = 8.dp),
                    color = ThemeTokens.hintColor,
                    fontSize = 14.sp
                )
            }
        },
        backgroundColor = ThemeTokens.sheetColor
    )
    Divider(modifier = Modifier.height(1.dp))
}

/**
 * Shows a list of help topics while the given flow is true. Each topic opener gets the context and
 * onDismiss, so it can open its instruction and then close this dialog.
 */
@Composable
fun HelpTypeDialog(isShownState: MutableStateFlow<Boolean>) {
    val context = LocalContext.current
    val isShown by isShownState.collectAsState()
    val onDismiss = {
        isShownState.value = false
    }

    // Each item and the outside-tap request go through onDismiss, so any choice closes the dialog.
    // The three help items open their instruction first.
    if (isShown) {
        // buttons holds no buttons, so the only ways out are the items themselves or a tap
        // outside, both of which clear the flow.
        AlertDialog(
            onDismissRequest = onDismiss,
            buttons = { NoButtons() },
            text = {
                Column(modifier = Modifier.fillMaxWidth()) {
                    HelpTypeDialogItem(title = "Łączenie z pulsoksymetrem",
                        onClick = InstructionOpeners.PulsoxInstructionOpener(context, onDismiss))
                    Divider()
                    HelpTypeDialogItem(title = "Parowanie z Aidlabem",
                        onClick = InstructionOpeners.AidmedInstructionOpener(context, onDismiss))
                    Divider()
                    HelpTypeDialogItem(title = "Nakładanie kaniuli",
                        onClick = InstructionOpeners.NasalCannulaInstructionOpener(context, onDismiss))
                    Divider()
                    HelpTypeDialogItem(
                        title = "Wr\u00f3\u0107",
                        onClick = onDismiss
                    )
                }
            }
        )
    }
}

/**
 * The whole row is the click target. Because clickable comes before padding in the modifier chain,
 * the vertical padding is part of the tappable area.
 */
@Composable
fun HelpTypeDialogItem(title: String, onClick: () -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            fontSize = 18.sp
        )
    }
}

/**
 * Meant to be composed only while the state is AskingForQuestionnaire; the dialog itself has no
 * shown flag.
 */
@Composable
fun AskForQuestionnaireDialog(viewModel: ExaminationViewModel) {
    val context = LocalContext.current
    val onDismiss = {
        viewModel.answerQuestionnaire(false)
    }
    // The answer is recorded before QuestionnaireActivity starts, and the activity gets the
    // examination's user event to tie the questionnaire to it. Dismissing the dialog in any way
    // records a refusal.
    val onConfirm = {
        viewModel.answerQuestionnaire(true)
        context.startActivity(
            QuestionnaireActivity.createIntent(
                context,
                viewModel.buildUserEvents()
            )
        )
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = onConfirm, content = FillInButton.FillInButtonLabel)
        },
        dismissButton = {
            Button(onClick = onDismiss, content = CancelButton.CancelButtonLabel)
        },
        text = {
            Text(text = "Czy chcesz wype\u0142ni\u0107 ankiet\u0119?")
        }
    )
}

/**
 * Asks whether to end the running examination, with wording chosen by examination type.
 */
@Composable
fun EndExaminationWarningDialog(viewModel: ExaminationViewModel) {
    val context = LocalContext.current
    val onDismiss = {
        viewModel.showEndWarning.value = false
    }
    // Order matters: the examination is stopped first, the warning flag is cleared, and only then
    // is the activity finished if the back arrow asked for that. So leaving through back still
    // runs stopExaminationAndCheck. The cast requires the context to be an Activity.
    val onConfirm = {
        viewModel.stopExaminationAndCheck()
        onDismiss()
        if (viewModel.shouldFinishOnEnd()) {
            (context as Activity).finish()
        }
    }
    // Tapping outside and the second button both only hide the warning, leaving the examination
    // running.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = onConfirm, content = ExitButton.ExitButtonLabel(viewModel))
        },
        dismissButton = {
            Button(onClick = onDismiss) {
                Text(text = "Nie")
            }
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = when (viewModel.examinationType) {
                        ExaminationType.Short -> "Czy chcesz przerwać badanie?"
                        ExaminationType.Night -> "Czy chcesz zakończyć badanie?"
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    )
}

/**
 * A named alias for InfoDialog without the progress indicator.
 */
@Composable
fun ErrorMessageDialog(title: String?, content: String, buttonText: String, onDismiss: () -> Unit) =
    InfoDialog(title, content, buttonText, callback = onDismiss)

/**
 * The shared one-button notice dialog. The title line is skipped when title is null, and a spinner
 * is added under the message when showProgress is true. Callers decide visibility; this function
 * always shows the dialog when composed.
 */
@Composable
fun InfoDialog(
    title: String?,
    message: String,
    btnText: String,
    showProgress: Boolean = false,
    callback: () -> Unit
) {
    val shape = RoundedCornerShape(32.dp)
    // remember keeps one lambda instance across recompositions. Outside taps and back presses go
    // to EmptyAction instead of any caller code, so closing the dialog depends on the button
    // callback changing the caller's state.
    val onDismissRequest = remember { EmptyAction }
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = EmptyContent.EmptyContent,
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (title != null) {
                    Text(
                        text = title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 8.dp),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
                Text(
                    text = message,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
                if (showProgress) {
                    CircularProgressIndicator()
                }
                Spacer(modifier = Modifier.height(16.dp))
                // The full-width button is the dialog's only exit shown here; it runs callback
                // exactly as given.
                Button(
                    onClick = callback,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    ButtonText(btnText)
                }
            }
        },
        shape = shape
    )
}
