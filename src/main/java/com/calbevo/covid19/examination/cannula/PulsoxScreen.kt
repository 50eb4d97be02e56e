/*
 * Renders the pulse oximeter card of the examination screen. It reads the device's wear state from
 * ExaminationViewModel, draws a fixed title row, and then shows one of three bodies: a pairing
 * prompt, a prompt with a link to instructions, or a large numeric reading. Each body reads or
 * writes the view model directly, and nothing is passed between the sub-composables. Whenever the
 * observed state flows emit, Compose recomposes the card, which is how it switches between bodies.
 */
package com.calbevo.covid19.examination.cannula

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.em
import com.calbevo.covid19.R
import com.calbevo.covid19.examination.ExaminationViewModel
import com.calbevo.covid19.examination.DeviceWearState
import com.calbevo.covid19.instruction.InstructionActivity
import com.calbevo.covid19.instruction.InstructionType
import com.calbevo.theme.ThemeTokens

@Composable
fun PulsoxComponent(viewModel: ExaminationViewModel) {
    // collectAsState() with no initial value needs a StateFlow, so the first frame already shows
    // its current value. Each later emission recomposes this card.
    val wearState by viewModel.pulsoxState.collectAsState()

    Card(
        modifier = ThemeTokens.cardModifier,
        shape = RoundedCornerShape(8.dp)
    ) {
        Column(
            modifier = Modifier
                .background(ThemeTokens.primaryColor)
                .padding(12.dp)
        ) {
            // Section title
            PulsoxTitle()

            // State routing
            when (wearState) {
                // Only one body is drawn at a time. For example, a switch from WearOff to WearOn
                // replaces the instructions prompt with the reading in the next recomposition.
                DeviceWearState.NotConnected -> FingerPlacementPrompt(viewModel)
                DeviceWearState.WearOff -> PlaceOnFingerPrompt(viewModel)
                DeviceWearState.WearOn -> Spo2Readout(viewModel)
            }
        }
    }
}

// ---- Sub-composables ----

@Composable
private fun PulsoxTitle() {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription makes accessibility services skip this icon, so the title text
        // alone labels the section.
        Image(
            ImageVector.vectorResource(id = R.drawable.ic_wifi_signal_outlined),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            colorFilter = androidx.compose.ui.graphics.ColorFilter.tint(ThemeTokens.hintColor)
        )
        Spacer(modifier = Modifier.width(8.dp))
        // letterSpacing in em scales with fontSize: here 0.15 × 14sp gives about 2.1sp between
        // letters.
        Text(
            text = "PULSOKSYMETR",
            color = ThemeTokens.hintColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.15.em
        )
    }
}

@Composable
private fun FingerPlacementPrompt(examinationViewModel: ExaminationViewModel) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = "Włącz i nałóż na palec pulsoksymetr",
            color = ThemeTokens.hintColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(12.dp))

        // The click only sets the flag returned by pairingRequested() to true. Nothing here resets
        // it, so repeated taps write the same value again.
        Button(
            onClick = { examinationViewModel.pulsoxPairingService.pairingRequested().value = true },
            shape = RoundedCornerShape(50)
        ) {
            Text("Sparuj")
        }

        Spacer(modifier = Modifier.height(16.dp))
    }
}

@Composable
private fun PlaceOnFingerPrompt(examinationViewModel: ExaminationViewModel) {
    // Composition locals can only be read during composition, not inside the non-composable
    // onClick lambda. The context is therefore captured here and used later by the click.
    val context = LocalContext.current

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Spacer(modifier = Modifier.height(12.dp))

        Text(
            text = "Nałóż na palec pulsoksymetr",
            color = ThemeTokens.hintColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(12.dp))

        Button(
            onClick = {
                context.startActivity(
                    InstructionActivity.createIntent(context, InstructionType.Pulsox)
                )
            },
            shape = RoundedCornerShape(50)
        ) {
            Text("Pokaż jak")
        }

        Spacer(modifier = Modifier.height(12.dp))
    }
}

@Composable
private fun Spo2Readout(examinationViewModel: ExaminationViewModel) {
    // The collected value is rendered directly with string interpolation, so any emitted value
    // appears as its toString() form.
    val spo2 by examinationViewModel.heartRate.collectAsState()

    Row(
        verticalAlignment = Alignment.Bottom
    ) {
        Text(
            text = "$spo2",
            color = ThemeTokens.contentColor,
            fontSize = 48.sp
        )
        // The Row aligns children to the bottom, and the 8dp bottom padding lifts this smaller
        // label so that it sits closer to the baseline of the 48sp number.
        Text(
            text = "% SpO2",
            color = ThemeTokens.hintColor,
            fontSize = 16.sp,
            modifier = Modifier.padding(bottom = 8.dp)
        )
    }
}
