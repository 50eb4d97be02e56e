/*
 * Builds the sync settings screen in Compose: three toggle rows and two read-only info rows on a
 * scrolling, padded column. Each value is collected from a view model flow as Compose State, so
 * the screen redraws whenever the flow changes. A toggle tap flips the matching flow's value in
 * the view model and then calls that setting's save method. The State objects are handed to
 * SwitchRow and InfoButton, which read them.
 */
package com.calbevo.activities.mainsettings.sync

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calbevo.R
import com.calbevo.theme.pink
import com.calbevo.theme.typography
import com.calbevo.theme.ThemeTokens

@Composable
fun SyncSettingsFragmentView(viewModel: SyncSettingsViewModel) {
    val context = LocalContext.current

    // collectAsState subscribes for as long as this composable is in the tree. Each State is
    // passed on whole rather than unwrapped here, so its value is read inside the child row that
    // shows it.
    val isSyncEnabled = viewModel.syncEnabledFlow.collectAsState()
    val isWifiOnly = viewModel.wifiOnlyFlow.collectAsState()
    val isKeepLocalData = viewModel.keepLocalDataFlow.collectAsState()
    val unsyncedText = viewModel.unsyncedText.collectAsState()
    val lastSyncText = viewModel.lastSyncText.collectAsState()

    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(color = ThemeTokens.surfaceColor),
    ) {
        // Padding comes after verticalScroll, so the 16dp sides and 40dp top and bottom scroll
        // along with the content instead of staying fixed at the edges.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 40.dp),
        ) {
            // The click handler negates the flow's current value rather than taking a value from
            // the switch. A tap when the flow is false sets it to true, and saveSyncEnabled runs
            // after the flow holds the new value.
            SwitchRow(
                text = context.getString(R.string.synchronize_data),
                checkedState = isSyncEnabled,
                onClick = {
                    viewModel.syncEnabledFlow.value = !viewModel.syncEnabledFlow.value
                    viewModel.saveSyncEnabled()
                },
            )

            Spacer(modifier = Modifier.height(32.dp))

            SwitchRow(
                text = context.getString(R.string.synchronize_data_only_with_wifi),
                checkedState = isWifiOnly,
                onClick = {
                    viewModel.wifiOnlyFlow.value = !viewModel.wifiOnlyFlow.value
                    viewModel.saveWifiOnly()
                },
            )

            Spacer(modifier = Modifier.height(32.dp))

            SwitchRow(
                text = context.getString(R.string.keep_local_data),
                checkedState = isKeepLocalData,
                onClick = {
                    viewModel.keepLocalDataFlow.value = !viewModel.keepLocalDataFlow.value
                    viewModel.saveKeepLocalData()
                },
            )

            // The short 8dp gap keeps the summary text close to the keep-local-data row it sits
            // under, unlike the 32dp gaps between the toggles.
            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = context.getString(R.string.keep_local_data_summary),
                color = pink,
                fontSize = 14.sp,
                modifier =
                    Modifier.padding(
                        horizontal = 16.dp,
                    ),
            )

            Spacer(modifier = Modifier.height(24.dp))

            // This row is rounded only at the top and the next only at the bottom. With the 1dp
            // spacer between them, the two read as one card split by a thin line.
            InfoButton(
                title = context.getString(R.string.unsynchronized_size_data),
                value = unsyncedText,
                shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
                onClick = { },
            )

            Spacer(modifier = Modifier.height(1.dp))

            InfoButton(
                title = context.getString(R.string.last_synchronization),
                value = lastSyncText,
                shape = RoundedCornerShape(bottomEnd = 8.dp, bottomStart = 8.dp),
                onClick = { },
            )
        }
    }
}

/**
 * Displays one toggle setting. Both the row's click and the Switch's own change call the same
 * onClick and ignore the switch's proposed value. The shown state therefore only changes when the
 * caller updates the flow behind checkedState.
 */
@Composable
fun SwitchRow(
    text: String,
    checkedState: State<Boolean>,
    onClick: () -> Unit,
) {
    // The same shape is passed to Surface, shadow and background so the corners of all three line
    // up.
    val mShape = RoundedCornerShape(8.dp)

    Surface(
        shape = mShape,
        modifier =
            Modifier
                .fillMaxWidth()
                .shadow(1.dp, mShape)
                .background(Color.White, mShape)
                .clickable(
                    onClick = onClick,
                ),
    ) {
        Box(modifier = Modifier.background(color = Color.White).padding(16.dp, 8.dp)) {
            // Weight 1f on the label fills the space left over after the Switch is measured,
            // pushing the switch to the right edge.
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = text,
                    modifier = Modifier.weight(1f),
                    style = typography.h3,
                    color = Color.Black,
                )

                // The Boolean passed to onCheckedChange is dropped. Toggling by the switch or by
                // the row goes through one path that flips the flow.
                Switch(
                    checked = checkedState.value,
                    onCheckedChange = { onClick() },
                    modifier = Modifier.height(36.dp),
                    colors = ThemeTokens.buttonColors,
                )
            }
        }
    }
}

/**
 * Displays a label with a value that can change, using a corner shape the caller supplies so rows
 * can be stacked into one card.
 */
@Composable
fun InfoButton(
    title: String,
    value: State<String>,
    shape: Shape,
    onClick: () -> Unit,
) {
    Surface(
        shape = shape,
        modifier =
            Modifier
                .fillMaxWidth()
                .shadow(1.dp, shape)
                .background(Color.White, shape)
                .clickable(onClick = onClick),
    ) {
        Box(
            modifier =
                Modifier
                    .background(color = Color.White)
                    .padding(16.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The title and the value both have weight 1f, so each gets half the row width,
                // with the title aligned left and the value right.
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    style = typography.h3,
                    color = Color.Black,
                    textAlign = TextAlign.Start,
                )
                // Reading value.value here means only this row recomposes when the text from the
                // view model changes.
                Text(
                    text = value.value,
                    modifier = Modifier.weight(1f),
                    style = typography.h3,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.End,
                    color = pink,
                )
            }
        }
    }
}
