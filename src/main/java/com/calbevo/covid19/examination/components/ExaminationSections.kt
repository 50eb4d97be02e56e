/*
 * Builds the three content sections of the examination screen: a live ECG chart, one card per
 * device and a card of the latest readings. Every section is wrapped in SectionCard, which draws a
 * titled card and stacks the given content under the title. Values come from the view model's
 * flows collected as Compose state, so a new value recomposes only the composables that read it.
 * The wearable card picks both its status text and its button from the same wear state.
 */
package com.calbevo.covid19.examination.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.calbevo.covid19.examination.DeviceWearState
import com.calbevo.covid19.examination.ExaminationViewModel
import com.calbevo.covid19.examination.InstructionOpeners
import com.calbevo.covid19.examination.cannula.LineChart
import com.calbevo.covid19.examination.cannula.NasalCannulaComponent
import com.calbevo.covid19.examination.cannula.PulsoxComponent
import com.calbevo.theme.ThemeTokens

/**
 * The wearable's live ECG window.
 */
@Composable
fun ExaminationSignalsSection(viewModel: ExaminationViewModel) {
    SectionCard(title = "EKG") {
        // The fixed 120 dp height gives LineChart's fillMaxSize canvas a bounded area, since this
        // section sits inside ExaminationView's vertically scrolling column.
        Box(modifier = Modifier.fillMaxWidth().height(120.dp)) {
            // Points are spaced by sampleWindowSize rather than the list size, so a window holding
            // fewer samples stops short of the right edge.
            LineChart(viewModel.ecgWindow, viewModel.sampleWindowSize)
        }
    }
}

/**
 * One card per device: the wearable, the pulse oximeter and the nasal cannula.
 */
@Composable
fun ExaminationDevicesSection(viewModel: ExaminationViewModel) {
    Column {
        CalbevoComponent(viewModel)
        PulsoxComponent(viewModel)
        // Unlike the wearable card, this card swaps a live airflow chart for a put-on hint, driven
        // by pulsoxWearState rather than calbevoWearState.
        NasalCannulaComponent(viewModel)
    }
}

/**
 * The latest values: the wearable's heart rate, skin temperature and respiration rate, and the
 * oximeter's reading.
 */
@Composable
fun ExaminationSummarySection(viewModel: ExaminationViewModel) {
    // pulsoxHeartRate carries the wearable's heart rate, spo2 its respiration rate, and heartRate
    // the oximeter's reading.
    val wearableHeartRate by viewModel.pulsoxHeartRate.collectAsState()
    val temperature by viewModel.temperature.collectAsState()
    val respirationRate by viewModel.spo2.collectAsState()
    val oximeterReading by viewModel.heartRate.collectAsState()

    SectionCard(title = "POMIARY") {
        // Values are interpolated as they are, so 72 shows as "72 bpm", with no rounding and no
        // placeholder for a missing reading.
        SummaryRow("Tętno", "$wearableHeartRate bpm")
        // %.1f rounds to one decimal, so 36.66 gives 36.7; String.format without a locale uses the
        // default one, so the separator may be a comma.
        SummaryRow("Temperatura", String.format("%.1f °C", temperature))
        SummaryRow("Oddechy", "$respirationRate /min")
        SummaryRow("SpO2", "$oximeterReading %")
    }
}

@Composable
private fun CalbevoComponent(viewModel: ExaminationViewModel) {
    val context = LocalContext.current
    val wearState by viewModel.calbevoWearState.collectAsState()

    SectionCard(title = "CALBEVO") {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Spacer(modifier = Modifier.height(12.dp))
            // This when is an expression with no else, so it must cover every DeviceWearState; a
            // new state also needs handling in the button when below.
            Text(
                text = when (wearState) {
                    DeviceWearState.NotConnected -> "Włącz i połącz urządzenie"
                    DeviceWearState.WearOff -> "Nałóż urządzenie"
                    DeviceWearState.WearOn -> "Urządzenie nałożone"
                },
                color = ThemeTokens.hintColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Only NotConnected and WearOff get a button; once the device is worn, the card shows
            // just the status text.
            when (wearState) {
                // Pairing is started through the view model with this composable's context.
                DeviceWearState.NotConnected -> Button(
                    onClick = { viewModel.startCalbevoPairing(context) },
                    shape = RoundedCornerShape(50)
                ) {
                    Text("Sparuj")
                }
                // The callback is an empty lambda because there is no dialog to close here, unlike
                // the help dialog's use of the same opener.
                DeviceWearState.WearOff -> Button(
                    onClick = InstructionOpeners.AidmedInstructionOpener(context) {},
                    shape = RoundedCornerShape(50)
                ) {
                    Text("Pokaż jak")
                }
                DeviceWearState.WearOn -> Unit
            }
            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}

/**
 * Content runs inside the card's Column, so its children stack under the title, but as a plain
 * composable lambda it can't use ColumnScope's weight.
 */
@Composable
private fun SectionCard(title: String, content: @Composable () -> Unit) {
    Card(
        modifier = ThemeTokens.cardModifier,
        shape = RoundedCornerShape(8.dp)
    ) {
        Column(
            modifier = Modifier
                .background(ThemeTokens.primaryColor)
                .padding(12.dp)
        ) {
            Text(
                text = title,
                color = ThemeTokens.hintColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.15.em
            )
            content()
        }
    }
}

@Composable
private fun SummaryRow(label: String, value: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the label all spare width, which pushes the value to the right edge; a
        // long label wraps instead of overlapping the value.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = ThemeTokens.hintColor,
            fontSize = 14.sp
        )
        Text(
            text = value,
            color = ThemeTokens.contentColor,
            fontSize = 16.sp
        )
    }
}
