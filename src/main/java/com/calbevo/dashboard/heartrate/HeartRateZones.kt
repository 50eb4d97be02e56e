/*
 * Renders a heart rate zones card in Jetpack Compose. HRZonesComponent collects the view model's
 * fetch state and zone list, and for each zone draws an HRZoneColumn, a vertical bar whose fill
 * height follows that zone's share of the summed time. Bar labels go through formatDuration, which
 * uses Int.toHms to split a count into hours, minutes and seconds. An error state shows onError,
 * whose Retry button calls back into the same view model. An empty list, or zone times that add up
 * to zero, shows a "No Data" text instead.
 */
package com.calbevo.dashboard.heartrate

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calbevo.dashboard.R
import com.calbevo.dashboard.status.FetchState
import com.calbevo.dashboard.status.HmsTime
import com.calbevo.dashboard.status.showHeader
import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.Amber
import com.calbevo.theme.Gray
import com.calbevo.theme.Typography

@Composable
fun HRZonesComponent(heartRateZonesService: HeartRateViewModel) {
    // Each collectAsState recomposes this card whenever its flow emits, so state and zones update
    // independently.
    val fetchingState by heartRateZonesService.state.collectAsState()

    val heartRates by heartRateZonesService.heartRates.collectAsState()

    Card(
        modifier = ThemeTokens.cardModifier,
        shape = ThemeTokens.cardShape
    ) {
        Column(
            modifier = Modifier
                .background(color = ThemeTokens.primaryColor)
                .padding(16.dp)
        ) {
            // The header receives the state flow itself rather than the collected value.
            showHeader(
                title = "HEART RATE ZONES",
                icon = R.drawable.icbs_heart_rate,
                state = heartRateZonesService.state,
                color = Amber,
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
                content = {
                    when (fetchingState) {
                        // Before any fetch starts, the row stays empty.
                        FetchState.None -> {}

                        // Fetching and DataLoaded share a branch, so an already loaded list stays
                        // on screen while a new fetch runs.
                        FetchState.Fetching, FetchState.DataLoaded -> {
                            if (heartRates.isNotEmpty()) {
                                // reduce throws on an empty list, so it is reached only inside the
                                // isNotEmpty check; a null secondsInZone counts as 0.0.
                                val total = heartRates.map { it.secondsInZone ?: 0.0 }.reduce(Double::plus)

                                if (total == 0.0) {
                                    Text(
                                        text = "No Data",
                                        style = MaterialTheme.typography.body1,
                                        color = ThemeTokens.lightGray,
                                        modifier = Modifier
                                            .padding(top = 32.dp, bottom = 48.dp)
                                    )
                                } else {
                                    // Each zone value and the total are divided by 1000 and
                                    // truncated, so 90000 becomes 90 and a total of 300000 becomes
                                    // 300, and both are passed to HRZoneColumn.
                                    heartRates.forEach { z ->
                                        val minutes = ((z.secondsInZone ?: 0.0) / 1000.0).toInt()
                                        val totalMins = (total / 1000.0).toInt()

                                        HRZoneColumn(
                                            zoneSeconds = minutes,
                                            totalSeconds = totalMins,
                                            text = z.zone ?: ""
                                        )
                                    }
                                }
                            } else {
                                Text(
                                    text = "No Data",
                                    style = MaterialTheme.typography.body1,
                                    color = ThemeTokens.lightGray,
                                    modifier = Modifier
                                        .padding(top = 32.dp, bottom = 48.dp)
                                )
                            }
                        }

                        FetchState.Error -> {
                            onError(heartRateZonesService)
                        }
                    }
                }
            )
        }
    }
}

@Composable
fun HRZoneColumn(zoneSeconds: Int, totalSeconds: Int, text: String) = Column(
    modifier = Modifier.width(60.dp),
    horizontalAlignment = Alignment.CenterHorizontally
) {
    // The minimum fill is 58 dp above 60 and 46 dp otherwise, leaving room for the rotated label.
    val minHeight = if (zoneSeconds > 60) 58 else 46
    // Bar grows from the minimum height up to 120 dp with the zone's share of the total
    val barHeight = zoneSeconds.toDouble() / totalSeconds * (120 - minHeight) + minHeight

    // The fixed 120 dp gray track holds the bar, and BottomCenter alignment makes the fill grow
    // upward from its base.
    Box(
        modifier = Modifier
            .height(120.dp)
            .width(26.dp)
            .background(Gray, RoundedCornerShape(50)),
        contentAlignment = Alignment.BottomCenter
    ) {
        // A zone with zero time shows only the empty track and no label.
        if (zoneSeconds != 0) {
            Box(
                modifier = Modifier
                    .height(barHeight.dp)
                    .width(26.dp)
                    .background(ThemeTokens.accentColor, RoundedCornerShape(50))
            ) {
                // The label is turned -90 degrees so it reads along the bar, and its 8 dp padding
                // keeps the text off the rounded ends.
                Text(
                    text = formatDuration(zoneSeconds),
                    color = ThemeTokens.primaryColor,
                    style = Typography.body1.copy(textAlign = TextAlign.Left),
                    modifier = Modifier
                        .size(18.dp, barHeight.dp)
                        .graphicsLayer(rotationZ = -90.0f)
                        .size(barHeight.dp, 18.dp)
                        .padding(horizontal = 8.dp)
                )
            }
        }
    }

    Spacer(Modifier.height(8.dp))

    Text(
        text,
        style = Typography.body2,
        color = ThemeTokens.secondaryTextColor
    )
}

/**
 * toHms splits the count, and the largest nonzero unit picks the format: 3725 gives "1h 2m", 125
 * gives "2 m", and 45 gives "45 s".
 */
fun formatDuration(seconds: Int): String {
    val time = seconds.toHms()

    return when {
        time.hours != 0 -> "${time.hours}h ${time.minutes}m"
        time.minutes != 0 -> "${time.minutes} m"
        else -> "${time.seconds} s"
    }
}

@Composable
fun onError(heartRateZonesService: HeartRateViewModel) = Column(
    modifier = Modifier.fillMaxWidth(),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally
) {
    // This text and the Retry button below stand in for the zone bars while the state is Error.
    Text("Connection Error", style = Typography.body1, color = ThemeTokens.lightGray)
    Spacer(Modifier.height(16.dp))

    // Retry calls heartRateZones() on the same view model whose state flow drives this card.
    Button(
        onClick = { heartRateZonesService.heartRateZones() },
        content = { Text("Retry") },
        shape = RoundedCornerShape(50)
    )
}

/**
 * The remainder after whole hours gives the minutes and seconds: 3725 gives 1 hour, rest 125, then
 * 2 minutes and 5 seconds.
 */
fun Int.toHms(): HmsTime {
    val rest = this % 3600
    return HmsTime(this / 3600, rest / 60, rest % 60)
}
