/*
 * Shows a screen that lists ECG groups supplied by an EcgGroupListLoader, under a top bar with a
 * close button. selectReportFromBackend reads the loader's overall fetch state and its group list.
 * It shows a spinner, a "No data" message or a scrollable list, depending on that state. Each list
 * entry then reads its own group's state and its pulse, temperature and respiration values, so one
 * entry can update or show its own spinner without the others changing. Tapping an entry starts
 * VitalsViewWebActivity with that group's start and end.
 */
package com.calbevo.activities.selectecggroup

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calbevo.activities.vitalsviewweb.VitalsViewWebActivity
import com.calbevo.application.CalbevoApplication
import com.calbevo.dashboard.status.FetchState
import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.AppTypography
import com.calbevo.util.FormatUtils

/**
 * Top bar for this screen; the click handler is built by CloseActivityAction from the
 * composition's current context.
 */
@Composable
private fun TopBar() {
    val context = LocalContext.current
    TopAppBar(
        title = { Text("Vitals", color = ThemeTokens.cardBorderColor) },
        navigationIcon = {
            IconButton(onClick = CloseActivityAction(context)) {
                Icon(Icons.Filled.Close, contentDescription = "Close")
            }
        },
        backgroundColor = ThemeTokens.sheetColor
    )
}

/**
 * Entry composable: stacks the top bar above the report area on a full-size background column
 * inside a Scaffold.
 */
@Composable
fun SelectEcgGroupView(viewModel: EcgGroupListLoader) {
    Scaffold {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background)
        ) {
            TopBar()
            selectReportFromBackend(viewModel)
        }
    }
}

/**
 * Picks what the area below the top bar shows from the loader's fetch state, and renders one
 * tappable entry per group once data is loaded.
 */
@Composable
fun selectReportFromBackend(viewModel: EcgGroupListLoader) {
    // collectAsState subscribes to the flow and recomposes this function on each new value, so the
    // screen follows the loader without manual refresh calls.
    val reportState by viewModel.fetchState.collectAsState()
    // The group list is read separately from the fetch state; entries appear only in the
    // DataLoaded branch, whatever the list holds while fetching or after an error.
    val groups by viewModel.ecgGroups.collectAsState()
    val context = LocalContext.current
    // The click opens the web vitals screen for the tapped group, passing its start and end.
    val onGroupClicked: (EcgGroup) -> Unit = {
        context.startActivity(VitalsViewWebActivity.createIntent(context, it.start, it.end))
    }

    // Outer 8dp padding, then the chosen state's content fills what remains.
    Box(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxSize()
    ) {
        when (reportState) {
            // No fetch has started, so the box is left empty.
            FetchState.None -> {}
            // The spinner is centred both ways in the full box.
            FetchState.Fetching -> Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator(color = ThemeTokens.primaryText)
            }
            // A failed fetch shows a centred "No data" message instead of a list.
            FetchState.Error -> Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "No data",
                    color = ThemeTokens.primaryText
                )
            }
            // A plain Column with a for loop composes every group at once, with no lazy list. The
            // remembered scroll state keeps the scroll position across recompositions.
            FetchState.DataLoaded -> Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                for (group in groups) {
                    // These four subscriptions are made per group inside the loop. A change in one
                    // group's flows updates that entry without the loader's fetch state changing.
                    val fetchState by group.state.collectAsState()
                    val heartRate by group.pulse.collectAsState()
                    val temperature by group.temperature.collectAsState()
                    val respiration by group.respirationRate.collectAsState()

                    // The whole entry, including the time range and all three values, is the click
                    // target; its handler is built from the click callback and this group.
                    Column(
                        modifier = Modifier
                            .padding(horizontal = 8.dp, vertical = 4.dp)
                            .clickable(onClick = InvokeCallbackAction(onGroupClicked, group))
                    ) {
                        // The fixed 24dp height matches the spinner's 24dp size, so the row keeps
                        // the same height whether the spinner shows or not.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(24.dp)
                        ) {
                            // weight(1f) gives the time text all the width the spinner does not
                            // use, which pushes the spinner to the right edge.
                            Text(
                                text = group.formatTimeRange(),
                                modifier = Modifier.weight(1f),
                                color = ThemeTokens.secondaryText,
                                fontSize = 14.sp
                            )
                            // Only a group that is still fetching shows the small spinner; every
                            // other state shows the time range alone.
                            if (fetchState == FetchState.Fetching) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(24.dp),
                                    color = ThemeTokens.primaryText,
                                    strokeWidth = 2.dp
                                )
                            }
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                        Row {
                            // The three value columns each take weight 1f and so get equal thirds
                            // of the row: for a 300dp row, each column is 100dp wide, with its
                            // text centred.
                            Column(
                                modifier = Modifier.weight(1f),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // The pulse string is shown exactly as the group emits it, with no
                                // parsing or unit conversion.
                                Text(
                                    text = heartRate,
                                    color = ThemeTokens.primaryText,
                                    style = AppTypography.valueStyle
                                )
                                Text(
                                    text = "Heart Rate",
                                    color = ThemeTokens.secondaryText,
                                    style = AppTypography.labelStyle
                                )
                            }
                            // Requires the application object to be an CalbevoApplication, or the
                            // cast fails. The text "36.6" parses and goes through the unit
                            // formatter, while text that does not parse as a number is shown
                            // unchanged.
                            Column(
                                modifier = Modifier.weight(1f),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Numeric values are shown in the preferred unit, anything else as it is
                                Text(
                                    text = if (temperature.toFloatOrNull() != null)
                                        FormatUtils.formatTemperature(
                                            (context.applicationContext as CalbevoApplication).isFahrenheitPreferred,
                                            temperature.toFloat()
                                        )
                                    else temperature,
                                    color = ThemeTokens.primaryText,
                                    style = AppTypography.valueStyle
                                )
                                // The label sits under the value, matching the other two columns.
                                Text(
                                    text = "Temperature",
                                    color = ThemeTokens.secondaryText,
                                    style = AppTypography.labelStyle
                                )
                            }
                            Column(
                                modifier = Modifier.weight(1f),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // The respiration string is shown as received, like heart rate.
                                Text(
                                    text = respiration,
                                    color = ThemeTokens.primaryText,
                                    style = AppTypography.valueStyle
                                )
                                Text(
                                    text = "Respiration",
                                    color = ThemeTokens.secondaryText,
                                    style = AppTypography.labelStyle
                                )
                            }
                        }
                        // The spacing below the values mirrors the 8dp gap above them.
                        Spacer(modifier = Modifier.height(8.dp))
                        // The 1dp divider closes every entry, the last one included, and separates
                        // it from the next group.
                        Divider(modifier = Modifier.height(1.dp))
                    }
                }
            }
        }
    }
}
