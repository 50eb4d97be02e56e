/*
 * Builds a Compose questionnaire screen whose three symptom fields keep their values in a
 * QuestionnaireViewModel. QuestionnaireView stacks the top bar, three Field rows and an
 * explanatory note, then renders ExitWarningDialog. Each Field reads its value from a view-model
 * MutableStateFlow and also gets its own local Boolean flow that decides whether its option picker
 * is open. Picking an option writes the choice back into the view-model flow. The top bar's back
 * icon sets the view model's exitDialogVisible flag, which ExitWarningDialog observes; the send
 * action calls finish(true), while the dialog's skip button calls finish(false).
 */
package com.calbevo.covid19.questionnaire

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calbevo.covid19.examination.ErrorMessageDialog
import com.calbevo.theme.AppColors
import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.Typography
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
private fun QuestionnaireTopBar(viewModel: QuestionnaireViewModel) {
	// This only raises the flag. The dialog itself is drawn by ExitWarningDialog, which collects
	// the same flow.
	val showExitWarning: () -> Unit = {
		viewModel.exitDialogVisible.value = true
	}

	// Sending calls finish(true) directly, with no confirmation step in between.
	val send: () -> Unit = {
		viewModel.finish(true)
	}

	TopAppBar(
		title = {
			Text(
				text = "Kwestionariusz",
				style = Typography.h6.copy(color = ThemeTokens.accentColor)
			)
		},
		navigationIcon = {
			IconButton(
				onClick = showExitWarning
			) {
				Image(
					imageVector = ImageVector.vectorResource(id = 2131230862),
					contentDescription = null,
					modifier = Modifier.width(20.dp),
					colorFilter = ColorFilter.tint(ThemeTokens.accentColor)
				)
			}
		},
		actions = {
			Row(
				modifier = Modifier.fillMaxHeight().clickable(onClick = send),
				horizontalArrangement = Arrangement.Center,
				verticalAlignment = Alignment.CenterVertically
			) {
				Text(
					text = "Wyślij",
					modifier = Modifier.padding(horizontal = 8.dp),
					color = ThemeTokens.accentColor,
					fontSize = 14.sp
				)
			}
		},
		backgroundColor = AppColors.surface
	)

	Divider(modifier = Modifier.height(1.dp))
}

@Composable
fun ExitWarningDialog(
	showExitWarningState: MutableStateFlow<Boolean>,
	viewModel: QuestionnaireViewModel,
) {
	val context = LocalContext.current

	// collectAsState recomposes this dialog whenever the flag changes, so writes from the top bar
	// or from dismiss show or hide the warning.
	val showExit by showExitWarningState.collectAsState()

	val dismiss: () -> Unit = {
		showExitWarningState.value = false
	}

	// The warning is flagged closed before finish(false) runs, so the dialog is already hidden
	// when the view model handles the skip.
	val skip: () -> Unit = {
		dismiss()
		viewModel.finish(false)
	}

	if (showExit) {
		AlertDialog(
			onDismissRequest = dismiss,
			confirmButton = {
				TextButton(
					onClick = dismiss
				) {
					Text(
						text = "Anuluj"
					)
				}

				TextButton(
					onClick = skip) {
					Text(text = "Pomiń")
				}
			},
			text = {
				Text(
					text = "Czy na pewno chcesz pominąć wysłanie formularza?",
					modifier = Modifier.fillMaxWidth(),
					textAlign = TextAlign.Center
				)
			}
		)
	}

	// The error dialog is independent of the exit warning and can appear even when the warning is
	// closed. It stays on screen for as long as the view model's submitError flow holds true.
	val isSubmissionError by viewModel.submitError.collectAsState()

	if (isSubmissionError) {
		ErrorMessageDialog(
			title = "Wystąpił nieznany błąd",
			content = "Niestety, nie udało się poprawnie przeprowadzić badania. Spróbuj wykonać badanie ponownie.",
			buttonText = "Rozumiem",
			onDismiss = { viewModel.onErrorAcknowledged() }
		)
	}
}

@Composable
fun Field(
	name: String,
	field: MutableStateFlow<*>,
	showOptions: MutableStateFlow<Boolean>
) {
	// The same shape is passed to both shadow and background, so the shadow outline matches the
	// rounded fill.
	val shape = RoundedCornerShape(4.dp)

	val showDialog by showOptions.collectAsState()

	val openDialog: () -> Unit = {
		showOptions.value = true
	}

	val closeDialog: () -> Unit = {
		showOptions.value = false
	}

	Row(
		modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
		verticalAlignment = Alignment.CenterVertically
	) {
		Text(
			text = name,
			modifier = Modifier.weight(1f),
			color = ThemeTokens.bodyTextColor,
			fontSize = 20.sp
		)

		Row(
			modifier = Modifier
				.width(128.dp)
				.height(28.dp)
				.shadow(8.dp, shape)
				.background(AppColors.surface, shape)
				.clickable(onClick = openDialog),
			horizontalArrangement = Arrangement.Center,
			verticalAlignment = Alignment.CenterVertically
		) {
			// The flow is star-projected, so the label comes from whichever enum the current value
			// happens to be. Any other value, including null, shows "-".
			val valueText = when (field.value) {
				is Intensity -> (field.value as Intensity).localizedName
				is WellBeing -> (field.value as WellBeing).localizedName
				else -> "-"
			}

			Text(
				text = valueText,
				color = AppColors.textSecondary,
				fontSize = 16.sp
			)
		}
	}

	// If the value is neither Intensity nor WellBeing, the picker opens with only the cancel
	// button and no options.
	if (showDialog) {
		AlertDialog(
			onDismissRequest = closeDialog,
			confirmButton = {
				TextButton(
					onClick = closeDialog,
				) {
					Text(text = "Anuluj")
				}
			},
			text = {
				// The options offered follow the type of the field's current value
				when (field.value) {
					is Intensity -> Intensity.values().forEach { intensity ->
						IntensityFieldOption(intensity) { selected ->
							@Suppress("UNCHECKED_CAST")
							(field as? MutableStateFlow<Intensity>)?.value = selected
							// The picker is closed only after the new value has been written, so
							// one tap both stores the choice and dismisses the dialog.
							closeDialog()
						}
					}
					is WellBeing -> WellBeing.values().forEach { wellBeing ->
						WellBeingFieldOption(wellBeing) { selected ->
							@Suppress("UNCHECKED_CAST")
							(field as? MutableStateFlow<WellBeing>)?.value = selected
							closeDialog()
						}
					}
				}
			}
		)
	}
}

@Composable
fun IntensityFieldOption(intensity: Intensity, onSelected: (Intensity) -> Unit) {
	// The whole 36dp row is clickable and passes its own constant to onSelected; Field uses that
	// callback to store the value and close the picker.
	Row(
		modifier = Modifier
			.fillMaxWidth()
			.height(36.dp)
			.clickable(onClick = { onSelected(intensity) }),
		horizontalArrangement = Arrangement.Center,
		verticalAlignment = Alignment.CenterVertically

	) {
		Text(text = intensity.localizedName)
	}
}

@Composable
fun WellBeingFieldOption(wellBeing: WellBeing, onSelected: (WellBeing) -> Unit) {
	// This mirrors IntensityFieldOption, with WellBeing constants instead.
	Row(
		modifier = Modifier.fillMaxWidth().height(36.dp).clickable(onClick = { onSelected(wellBeing) }),
		horizontalArrangement = Arrangement.Center,
		verticalAlignment = Alignment.CenterVertically

	)
	{
		Text(text = wellBeing.localizedName)
	}
}

@Composable
fun QuestionnaireView(viewModel: QuestionnaireViewModel) {
	// These local flags only track whether each picker dialog is open, not the answers. remember
	// keeps them across recompositions, and each starts as false, so every picker starts closed.
	val coughState = remember { MutableStateFlow(false) }
	val wellBeingState = remember { MutableStateFlow(false) }
	val dyspnoeaState = remember { MutableStateFlow(false) }

	Column {
		QuestionnaireTopBar(viewModel)
		Field(
			name = "Kaszel",
			field = viewModel.coughState,
			showOptions = coughState
		)
		Divider(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp))
		// The third positional argument is showOptions, so each field gets its own picker flag.
		Field(name = "Samopoczucie", field = viewModel.wellBeingState, wellBeingState)
		Divider(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp))
		Field(name = "Duszno\u015b\u0107", field = viewModel.dyspnoeaState, dyspnoeaState)
		Divider()
		Text(
			text = "Wype\u0142nienie kwestionariusza pomo\u017ce Twojemu lekarzowi w lepszej ocenie badania.",
			modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
			color = AppColors.textSecondary,
			fontSize = 14.sp
		)
	}

	// The dialog is placed outside the Column, so its dialogs are not laid out among the rows.
	ExitWarningDialog(viewModel.exitDialogVisible, viewModel)
}
