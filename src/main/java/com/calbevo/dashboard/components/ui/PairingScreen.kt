/*
 * Renders a Bluetooth pairing dialog whose body follows the view model's PairingState, plus an
 * update control once paired. PairingDialog collects the state, updateState and updateProgress
 * flows and recomposes when any of them changes. The scanning view collects detectedDevices and
 * draws one row per device. Tapping a row stops the scan, writes Connecting into the view model
 * and asks the Bluetooth manager singleton to connect. The connected view and the disconnect
 * button go through the same singleton, so the view model's state and that manager's singleton are
 * shared by every composable here.
 */
package com.calbevo.dashboard.components.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calbevo.dashboard.PairingState
import com.calbevo.dashboard.PairingViewModel
import com.calbevo.dashboard.R
import com.calbevo.dashboard.UpdateState
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.managers.CalbevoManager
import com.calbevo.sdk.communication.Calbevo
import com.calbevo.theme.AccentColor
import com.calbevo.theme.CardShape
import com.calbevo.theme.HintColor
import com.calbevo.theme.ThemeTokens

/**
 * Fixed width of the scanning and connected bodies; the spacing values below also size the signal
 * bars (10, 13 and 19 dp tall, 4 dp wide, 4 dp apart).
 */
val DialogWidth = 350.dp
val SmallSpacing = 10.dp
val MediumSpacing = 13.dp
val LargeSpacing = 19.dp
val TinySpacing = 4.dp
val ButtonSpacing = 4.dp

@Composable
fun PairingDialog(
    pairingService: PairingViewModel,
    onDismiss: (() -> Unit)?
) {
    // Used only to resolve string resources in the dialog body.
    val context = LocalContext.current
    // Each collected flow triggers recomposition when its value changes, so the when branches
    // below always show the latest state.
    val state = pairingService.state.collectAsState()
    val updateState = pairingService.updateState.collectAsState()
    val updateProgress = pairingService.updateProgress.collectAsState()

    // Closing stops any scan and calls the caller's callback, which is skipped when it is null. An
    // Updated state is reset to Unknown because it lives in the view model and would otherwise
    // show the update_after text again the next time the dialog is composed.
    val dismiss =
        {
            CalbevoBluetoothManager.getInstance()?.stopScan()
            onDismiss?.invoke()
            if (updateState.value == UpdateState.Updated) {
                pairingService.updateState.value = UpdateState.Unknown
            }
        }

    // Does nothing, and leaves the state unchanged, when the Bluetooth manager has no instance.
    // Disconnect and stopScan run before connect, and Connecting is written first so the
    // connecting text can show while the connection is being made.
    val onDeviceSelected: (Calbevo) -> Unit =
        {
            CalbevoBluetoothManager.getInstance()?.let { manager ->
                manager.disconnect()
                manager.stopScan()
                pairingService.state.value = PairingState.Connecting
                manager.connect(it)
            }
        }

    // Remembered without keys, so one action lives across recompositions. The held calbevo is
    // looked up when the action runs, not when it is created.
    val startUpdate = remember<() -> Unit> { ReconnectAction }
    // Keyed on dismiss, so a new dismiss lambda from recomposition replaces the remembered one.
    val dismissLambda = remember(dismiss) { dismiss }

    // The confirm slot is empty, so the dialog closes only through the cross icon or the dialog's
    // dismiss request, and both run dismiss.
    AlertDialog(
        onDismissRequest = dismissLambda,
        confirmButton = { EmptyContent() },
        text = {
            Column {
                Row(
                    modifier = Modifier.padding(top = 8.dp, bottom = 32.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The cross icon calls dismiss directly, taking the same path as a dismiss
                    // request.
                    Image(
                        painter = painterResource(id = R.drawable.ic_cross),
                        contentDescription = null,
                        modifier =
                            Modifier
                                .size(20.dp)
                                .clickable(onClick = dismiss),
                        colorFilter = ColorFilter.tint(ThemeTokens.iconTint)
                    )
                    // Update controls appear only in the Paired state, and the weighted Spacer
                    // pushes them to the right edge of the header row.
                    if (state.value == PairingState.Paired) {
                        Spacer(modifier = Modifier.weight(1f))
                        Column {
                            // Unknown, NoUpdate and Updated draw nothing in the header. Updated is
                            // instead shown as the full body below.
                            when (updateState.value) {
                                UpdateState.Unknown -> {}
                                UpdateState.NoUpdate -> {}
                                UpdateState.Available -> {
                                    // This flag disables the link after the first tap, so
                                    // startUpdate runs once while this branch stays composed.
                                    // Because it is remembered inside the branch, leaving
                                    // Available and coming back creates it again as true.
                                    val updateEnabled = remember { mutableStateOf(true) }
                                    Text(
                                        text = context.getString(R.string.btn_update),
                                        modifier =
                                            Modifier.clickable(enabled = updateEnabled.value) {
                                                updateEnabled.value = false
                                                startUpdate()
                                            },
                                        color = AccentColor,
                                        textAlign = TextAlign.Center,
                                        style = MaterialTheme.typography.h6
                                    )
                                }
                                UpdateState.Updating -> {
                                    // Progress is formatted into the string resource with a
                                    // percent sign, e.g. a value of 42 becomes "42%".
                                    Text(
                                        text =
                                            context.getString(
                                                R.string.updating,
                                                "${updateProgress.value}%"
                                            ),
                                        color = AccentColor,
                                        textAlign = TextAlign.Center,
                                        style = MaterialTheme.typography.h6
                                    )
                                }
                                UpdateState.Updated -> {}
                                UpdateState.Error -> {
                                    // Shown in red with the view model's updateError text filled
                                    // into the update_error string.
                                    Text(
                                        text =
                                            context.getString(
                                                R.string.update_error,
                                                pairingService.updateError
                                            ),
                                        color = Color.Red,
                                        textAlign = TextAlign.Center,
                                        style = MaterialTheme.typography.h6
                                    )
                                }
                            }
                        }
                    }
                }

                // Updated takes priority over every pairing state and replaces the whole body with
                // the update_after message.
                if (updateState.value == UpdateState.Updated) {
                    Text(
                        text = context.getString(R.string.update_after),
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 16.dp),
                        color = ThemeTokens.textColor,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.subtitle1
                    )
                } else {
                    when (state.value) {
                        PairingState.Unknown -> {
                            Text(
                                text = context.getString(R.string.pairing_status_unknown),
                                color = ThemeTokens.textColor,
                                style = MaterialTheme.typography.h6
                            )
                        }
                        PairingState.PermissionsRequired -> {
                            Text(
                                text = context.getString(R.string.pairing_status_permissions_required),
                                color = ThemeTokens.textColor,
                                style = MaterialTheme.typography.h6
                            )
                            Spacer(modifier = Modifier.height(24.dp))
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center
                            ) {
                                // The Retry handler is built from the view model on every
                                // composition of this branch.
                                Button(onClick = ConfirmAction(pairingService)) {
                                    Text(text = context.getString(R.string.common_Retry))
                                }
                            }
                        }
                        PairingState.BluetoothDisabled -> {
                            Text(
                                text = context.getString(R.string.pairing_status_bluetooth_disabled),
                                color = ThemeTokens.textColor,
                                style = MaterialTheme.typography.h6
                            )
                            Spacer(modifier = Modifier.height(24.dp))
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center
                            ) {
                                // Retry here asks the view model to enable Bluetooth. The state
                                // flow then decides what is shown next.
                                Button(
                                    onClick = { pairingService.enableBluetooth() }
                                ) { Text(text = context.getString(R.string.common_Retry)) }
                            }
                        }
                        PairingState.BluetoothEnabled -> {
                            // BluetoothEnabled and Scanning draw the same device list. Only this
                            // branch starts the scan.
                            onScanning(pairingService, onDeviceSelected)
                            // Started once on entering this state, not on every recomposition.
                            LaunchedEffect(Unit) {
                                CalbevoBluetoothManager.getInstance()?.startScan()
                            }
                        }
                        PairingState.Scanning -> {
                            onScanning(pairingService, onDeviceSelected)
                        }
                        PairingState.Connecting -> {
                            Text(
                                text = context.getString(R.string.pairing_status_connecting),
                                color = ThemeTokens.textColor,
                                style = MaterialTheme.typography.h5
                            )
                        }
                        // CheckingUpdate leaves the body blank. Only the cross icon in the header
                        // row is drawn.
                        PairingState.CheckingUpdate -> {}
                        PairingState.Paired -> {
                            onConnected(pairingService)
                        }
                    }
                }
            }
        },
        shape = CardShape
    )
}

@Composable
fun disconnectButton() {
    val context = LocalContext.current
    // Remembered once so the same handler is reused across recompositions. A missing manager
    // instance makes the tap a no-op.
    val onClick = remember<() -> Unit> { { CalbevoBluetoothManager.getInstance()?.disconnect() } }
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Button(
            onClick = onClick,
            modifier = Modifier.padding(horizontal = 8.dp),
            shape = RoundedCornerShape(50)
        ) {
            Text(
                text = context.getString(R.string.disconnect),
                modifier = Modifier.padding(horizontal = 32.dp, vertical = 16.dp),
                style = MaterialTheme.typography.h6
            )
        }
    }
}

@Composable
fun onConnected(pairingService: PairingViewModel) {
    val context = LocalContext.current
    // In the Paired state the body stays blank if the manager has no Calbevo.
    if (CalbevoManager.getInstance().calbevo == null) {
        return
    }
    // The column is fixed to DialogWidth so its weighted image has a bounded area to fill.
    Column(modifier = Modifier.width(DialogWidth)) {
        Text(
            text = context.getString(R.string.pairing_status_connected),
            color = ThemeTokens.textColor,
            style = MaterialTheme.typography.h5
        )
        Spacer(modifier = Modifier.height(32.dp))
        // Takes whatever height remains between the two 32 dp spacers.
        Image(
            painter = painterResource(id = R.drawable.icn_calbevo_connected),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().weight(1f)
        )
        Spacer(modifier = Modifier.height(32.dp))
        // Disconnecting goes through the manager singleton. The view model's state flow is
        // expected to move the dialog off Paired.
        disconnectButton()
    }
}

@Composable
fun onScanning(pairingService: PairingViewModel, onDeviceSelected: (Calbevo) -> Unit) {
    val context = LocalContext.current
    // The list is read again whenever the view model publishes a new device list.
    val nearbyDevices = pairingService.detectedDevices.collectAsState()

    Column(modifier = Modifier.width(DialogWidth)) {
        // A non-empty list shows the selectable rows and a hint. An empty list shows the searching
        // view with a spinner.
        if (nearbyDevices.value.isNotEmpty()) {
            Column(
                modifier =
                    Modifier.weight(1f, fill = true)
                        .border(1.dp, Color(0x24979797), CardShape)
                        .background(ThemeTokens.sheetColor, ThemeTokens.cardShape)
            ) {
                Spacer(modifier = Modifier.height(28.dp))
                // Each row collects its own pageIndex flow as rssi, so a signal change recomposes
                // the bars for that device.
                nearbyDevices.value.forEach { device ->
                    val rssi = device.pageIndex.collectAsState()
                    // The whole row is clickable and hands the device's calbevo to
                    // onDeviceSelected.
                    Row(
                        modifier =
                            Modifier.fillMaxWidth()
                                .clickable { onDeviceSelected(device.calbevo) }
                                .padding(horizontal = 24.dp, vertical = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The weighted address text takes all space left of the fixed-width signal
                        // bars.
                        Text(
                            text = device.calbevo.address(),
                            modifier = Modifier.weight(1f),
                            color = ThemeTokens.contentColor,
                            style = MaterialTheme.typography.body1
                        )
                        // Three signal bars, each lit once the signal reaches its threshold
                        Row(verticalAlignment = Alignment.Bottom) {
                            // The bars light at rssi thresholds of -120, -80 and -40, from
                            // shortest to tallest. For example, rssi -90 lights only the first bar
                            // (-90 >= -120 but -90 < -80), and -40 lights all three.
                            Box(
                                modifier =
                                    Modifier.height(SmallSpacing)
                                        .width(TinySpacing)
                                        .background(
                                            if (rssi.value >= -120) ThemeTokens.successColor
                                            else ThemeTokens.inactiveColor
                                        )
                            )
                            Spacer(modifier = Modifier.width(ButtonSpacing))
                            Box(
                                modifier =
                                    Modifier.height(MediumSpacing)
                                        .width(TinySpacing)
                                        .background(
                                            if (rssi.value >= -80) ThemeTokens.successColor
                                            else ThemeTokens.inactiveColor
                                        )
                            )
                            Spacer(modifier = Modifier.width(ButtonSpacing))
                            Box(
                                modifier =
                                    Modifier.height(LargeSpacing)
                                        .width(TinySpacing)
                                        .background(
                                            if (rssi.value >= -40) ThemeTokens.successColor
                                            else ThemeTokens.inactiveColor
                                        )
                            )
                        }
                    }
                    // The divider is inset by 24 dp to line up with the row's text padding.
                    Divider(
                        modifier = Modifier.padding(start = 24.dp),
                        color = Color(0xFFD8D8D8)
                    )
                }
            }
            // The hint sits below the list, which takes the remaining height through its weight.
            Spacer(modifier = Modifier.height(32.dp))
            Text(
                text = context.getString(R.string.select_calbevo_from_list),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                color = HintColor,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1
            )
        } else {
            // Shown while detectedDevices is empty, whether the state is BluetoothEnabled or
            // Scanning.
            Text(
                text = context.getString(R.string.looking_for),
                color = ThemeTokens.textColor,
                style = MaterialTheme.typography.h5
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = context.getString(R.string.calbevo_form_looking_for),
                    color = ThemeTokens.secondaryTextColor,
                    style = MaterialTheme.typography.h5
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The spinner turns on its own and does not reflect any scan progress.
                CircularProgressIndicator(
                    modifier = Modifier.width(28.dp).height(28.dp),
                    color = ThemeTokens.textColor,
                    strokeWidth = 2.dp
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Same image as the connected view. Its weight lets it fill the height left over by
            // the text rows.
            Image(
                painter = painterResource(id = R.drawable.icn_calbevo_connected),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().weight(1f)
            )
            Spacer(modifier = Modifier.height(32.dp))
            // The pairing instruction shows only while no device has been found.
            Text(
                text = context.getString(R.string.pairing_instruction_1),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                color = HintColor,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1
            )
        }
    }
}
