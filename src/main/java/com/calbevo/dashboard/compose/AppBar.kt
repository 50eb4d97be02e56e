/*
 * Builds the dashboard's top app bar from a DashboardViewModel and four click callbacks. The
 * connection flag and the battery level become Compose State through produceState, each seeded
 * with its flow's current value so the first frame already shows it, and collected by helper
 * collectors inside the producer's scope. AppBar never reads these two State objects itself; it
 * passes them on to ButtonRowContent.
 */
package com.calbevo.dashboard.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.calbevo.dashboard.DashboardViewModel
import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.typography

/**
 * The dashboard's top bar: the profile button (logo), the day title (tap opens the date picker),
 * and the workout and wearable buttons. The wearable icon shows the connection, and the battery
 * level while connected.
 */
@Composable
fun AppBar(
    dashboardService: DashboardViewModel,
    title: String,
    onProfileClick: () -> Unit,
    onWorkoutClick: () -> Unit,
    onChartUpdateClick: () -> Unit,
    onScanClick: () -> Unit
) {
    // Keyed on dashboardService, collection restarts when a different view model is passed, and
    // the producer's scope is cancelled when the bar leaves composition.
    val isRunning = produceState(dashboardService.isConnected.value, dashboardService) {
        FlowStateCollectorJob(dashboardService.isConnected, this).collect()
    }
    val progress = produceState(dashboardService.batteryLevel.value, dashboardService) {
        FlowToStateCollector(dashboardService.batteryLevel, this).collect()
    }
    // The title tap is wired to onChartUpdateClick, not to a separate date callback.
    TopAppBar(
        title = {
            Text(
                text = title,
                modifier = Modifier.clickable(onClick = onChartUpdateClick),
                color = ThemeTokens.cardBorderColor,
                style = typography.h6
            )
        },
        navigationIcon = {
            IconButton(onClick = onProfileClick) {
                ImageContent()
            }
        },
        actions = {
            ConstraintLayout(modifier = Modifier.fillMaxHeight().padding(end = 16.dp)) {
                ButtonRowContent(onWorkoutClick, onScanClick, isRunning, progress)
            }
        },
        backgroundColor = ThemeTokens.primaryColor
    )
}
