/*
 * Draws the nasal cannula card of the examination screen, driven by the pulse oximeter wear state
 * exposed by ExaminationViewModel. The outer composable always shows the airflow header row. Below
 * it, it picks one body: the live PPG chart when the state is WearOn, or otherwise a hint with a
 * button that opens the cannula instructions. The status column collects the same wear-state flow
 * again on its own, and the chart column reads the view model's PPG window and its size.
 */
package com.calbevo.covid19.examination.cannula

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.calbevo.covid19.R
import com.calbevo.covid19.examination.DeviceWearState
import com.calbevo.covid19.examination.ExaminationViewModel
import com.calbevo.covid19.instruction.InstructionActivity
import com.calbevo.covid19.instruction.InstructionType
import com.calbevo.theme.ThemeTokens

@Composable
fun NasalCannulaComponent(viewModel: ExaminationViewModel) {
    // collectAsState subscribes to the flow and recomposes this card on every change, so the
    // branch below switches as soon as the wear state changes.
    val wearState = viewModel.pulsoxWearState.collectAsState()
    // The card height is fixed, so the header and whichever body is chosen must share 160dp; the
    // chart column fills what the header leaves.
    Card(
        modifier = ThemeTokens.cardModifier.height(160.dp),
        shape = RoundedCornerShape(8.dp)
    ) {
        Column(
            modifier = Modifier
                .background(ThemeTokens.surfaceColor)
                .padding(12.dp)
        ) {
            AirflowRow()
            // Show the live signal while the cannula is worn, otherwise the put-on hint
            if (wearState.value == DeviceWearState.WearOn) {
                SignalGraphColumn(viewModel)
            } else {
                CannulaStatusColumn(viewModel)
            }
        }
    }
}

@Composable
private fun CannulaStatusColumn(viewModel: ExaminationViewModel) {
    val context = LocalContext.current
    // The lambda captures the Context current at composition and starts the instruction screen for
    // the NasalCannula type only when the button is clicked.
    val openInstruction = {
        context.startActivity(InstructionActivity.start(context, InstructionType.NasalCannula))
    }
    // This column is composed only while the state is not WearOn, so this second subscription
    // lives and ends with the status branch.
    val wearState = viewModel.pulsoxWearState.collectAsState()
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // NotConnected and WearOff give the hint text; any other value reaching here gives an
        // empty string, so the Text keeps its slot but shows nothing while the button stays
        // visible.
        val message = when (wearState.value) {
            DeviceWearState.NotConnected, DeviceWearState.WearOff -> "Nałóż kaniulę"
            else -> ""
        }
        Text(
            text = message,
            color = ThemeTokens.headerColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(12.dp))
        Button(
            onClick = openInstruction,
            shape = RoundedCornerShape(50)
        ) {
            Text("Pokaż jak")
        }
    }
}

@Composable
private fun AirflowRow() {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription leaves the icon out of accessibility output; the title text
        // beside it carries the meaning.
        Image(
            imageVector = ImageVector.vectorResource(id = R.drawable.btn_refresh),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            colorFilter = ColorFilter.tint(ThemeTokens.headerColor)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "PRZEPŁYW POWIETRZA",
            color = ThemeTokens.headerColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.15f.em
        )
    }
}

/**
 * The ColumnScope receiver is what allows weight below, so this can only be called inside a
 * Column, as the card body does.
 */
@Composable
private fun ColumnScope.SignalGraphColumn(viewModel: ExaminationViewModel) {
    Column(
        modifier = Modifier
            .padding(vertical = 12.dp)
            .weight(1.2f, fill = true)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        LineChart(viewModel.ppgWindow, viewModel.ppgWindowSize)
    }
}
