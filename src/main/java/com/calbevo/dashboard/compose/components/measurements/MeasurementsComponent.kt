/*
 * Renders the measurements card from a MeasurementsPresenter. Seven presenter flows are collected
 * as Compose state, and two effects push the paused flag into the presenter and report the
 * measuring flag back to the caller. The body then picks one of three views: a connection error
 * with retry when loading failed and nothing was loaded, "No Data" whenever data is missing
 * otherwise, and three equal value columns when data exists. Under those values a placement
 * warning can appear, following the conditions checked below.
 */
package com.calbevo.dashboard.compose.components.measurements

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calbevo.dashboard.R
import com.calbevo.dashboard.measurements.MeasurementsPresenter
import com.calbevo.dashboard.status.FetchState
import com.calbevo.dashboard.status.showHeader
import com.calbevo.sdk.communication.WearState
import com.calbevo.theme.Amber
import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.typography

/**
 * The measurements card: heart rate, skin temperature and respiration rate ("spo2" in the
 * presenter) of the selected day, live from the wearable for today. paused stops the live
 * updates; onMeasuringChanged hears whether the wearable is measuring.
 */
@Composable
fun MeasurementsComponent(
    presenter: MeasurementsPresenter,
    paused: Boolean = false,
    onMeasuringChanged: (Boolean) -> Unit
) {
    val heartRate by presenter.getHeartRate().collectAsState()
    val temperature by presenter.getTemperature().collectAsState()
    val respirationRate by presenter.getSpo2().collectAsState()
    val wearState by presenter.getWearState().collectAsState()
    val loadState by presenter.getLoadState().collectAsState()
    val hasData by presenter.getHasData().collectAsState()
    val measuring by presenter.getMeasuring().collectAsState()

    // Keyed on paused, this runs on first composition and again on each change, so the presenter
    // hears every change but not each recomposition.
    LaunchedEffect(paused) { presenter.setPaused(paused) }
    // The callback also fires with the initial measuring value on first composition, not only on
    // changes.
    LaunchedEffect(measuring) { onMeasuringChanged(measuring) }

    Card(
        modifier = ThemeTokens.cardModifier,
        shape = ThemeTokens.cardShape
    ) {
        Column(
            modifier = Modifier
                .background(color = ThemeTokens.primaryColor)
                .padding(16.dp)
        ) {
            // The header gets the load-state flow itself, separate from the loadState value
            // collected above.
            showHeader(
                title = "MEASUREMENTS",
                icon = R.drawable.ic_measurements,
                state = presenter.getLoadState(),
                color = Amber,
            )

            // An error after data was loaded does not take this branch, so the old values stay
            // visible.
            if (loadState == FetchState.Error && !hasData) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("Connection Error", style = typography.body1, color = ThemeTokens.secondaryTextColor)
                    Spacer(Modifier.height(16.dp))
                    Button(
                        onClick = { presenter.reloadData() },
                        content = { Text("Retry") },
                        shape = RoundedCornerShape(50)
                    )
                }
            } else if (!hasData) {
                // This branch covers every state without data that is not an error, including a
                // fetch still running.
                Text(
                    text = "No Data",
                    style = typography.body1,
                    color = ThemeTokens.secondaryTextColor,
                    modifier = Modifier.padding(top = 32.dp, bottom = 48.dp)
                )
            } else {
                // Each MeasurementValue takes weight 1f, so the three values split the width into
                // equal thirds.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                    verticalAlignment = Alignment.Bottom
                ) {
                    MeasurementValue("HEART RATE", heartRate.toString(), "bpm")
                    // "%.1f" uses the default locale and may write a decimal comma, which is
                    // turned into a point; 36.64 gives "36.6".
                    MeasurementValue("TEMPERATURE", String.format("%.1f", temperature).replace(",", "."), "°C")
                    MeasurementValue("RESPIRATION", respirationRate.toString(), "rpm")
                }
                // Live values for today come with the wearable's wear state.
                if (presenter.isToday() && measuring && wearState != null && wearState != WearState.placedProperly) {
                    // The warning needs today's page, an active measurement and a known wear state
                    // other than placedProperly; a null wear state shows nothing.
                    Text(
                        text = "Wearable is not placed properly",
                        style = typography.body2,
                        color = Amber,
                        modifier = Modifier.padding(top = 8.dp)
                    )
                }
            }
        }
    }
}

/**
 * The RowScope receiver gives access to weight(). The large value and its small unit share a
 * bottom edge, with the label underneath.
 */
@Composable
private fun RowScope.MeasurementValue(label: String, value: String, unit: String) {
    Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                text = value,
                color = ThemeTokens.contentColor,
                style = typography.h2
            )
            Spacer(Modifier.width(4.dp))
            Text(
                text = unit,
                modifier = Modifier.padding(bottom = 3.dp),
                color = ThemeTokens.secondaryTextColor,
                style = typography.body2
            )
        }
        Spacer(Modifier.height(4.dp))
        Text(label, color = ThemeTokens.secondaryTextColor, style = typography.body2)
    }
}
