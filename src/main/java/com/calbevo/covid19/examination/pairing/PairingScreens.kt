/*
 * Shows a pulse-oximeter pairing dialog whose body follows a PairingService's connection state.
 * Both service flows are collected as Compose state, so each new value recomposes the dialog. It
 * is drawn only while popupVisible is true, and a cross at the top calls the optional onDismiss.
 * The body then picks a panel by state: nothing extra, a searching panel, a connecting line, or a
 * connected panel whose disconnect button talks to the Bluetooth and device managers.
 */
package com.calbevo.covid19.examination.pairing

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import com.calbevo.covid19.R
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.managers.CalbevoManager
import com.calbevo.theme.Pink
import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.roundedCorner

/**
 * Both panels pin their column to this width with requiredWidth, so the scanning and connected
 * layouts are the same width.
 */
private val dialogWidth = 350.dp

/**
 * Gives other code read access to the private width.
 */
fun getDialogWidth() = dialogWidth

/**
 * onDismissRequest is empty, so tapping outside or pressing back does nothing. The dialog goes
 * away only when popupVisible becomes false. If onDismiss is null, the cross does nothing either.
 */
@Composable
fun PulsoxPairingDialog(
    pairingService: PairingService,
    onDismiss: (() -> Unit)?
) {
    val context = LocalContext.current
    // collectAsState with no initial value starts from the StateFlow's current value, so the first
    // frame already shows the right panel.
    val connectionState by pairingService.connectionState.collectAsState()
    val showPopup by pairingService.popupVisible.collectAsState()

    if (showPopup) {
        AlertDialog(
            onDismissRequest = { },
            confirmButton = { },
            text = {
                Column {
                    Row(
                        modifier = Modifier
                            .padding(
                                top = 8.dp,
                                bottom = 16.dp
                            )
                    ) {
                        Image(
                            ImageVector.vectorResource(R.drawable.cross),
                            contentDescription = null,
                            modifier = Modifier
                                .size(20.dp)
                                .clickable(onClick = { onDismiss?.invoke() }),
                            colorFilter = ColorFilter.tint(ThemeTokens.iconTint)
                        )
                    }

                    // For NotConnected only the cross row is drawn inside the dialog.
                    when (connectionState) {
                        ConnectionState.NotConnected -> {
                        }
                        ConnectionState.Scanning -> onScanning(pairingService)
                        ConnectionState.Connecting -> {
                            Text(
                                text = context.getString(R.string.pairing_status_connecting),
                                color = ThemeTokens.secondaryTextColor,
                                style = MaterialTheme.typography.h6
                            )
                        }
                        ConnectionState.Connected -> onConnected(pairingService)
                    }
                }
            },
            shape = roundedCorner
        )
    }
}

/**
 * The device comes from the CalbevoManager singleton and not from pairingService, so it is read
 * from the manager when this composes.
 */
@Composable
fun onConnected(pairingService: PairingService) {
    val context = LocalContext.current
    val calbevo = CalbevoManager.getInstance().calbevo

    // With no current device in CalbevoManager nothing is drawn, even though the state is
    // Connected.
    if (calbevo != null) {
        Column(
            modifier = Modifier.requiredWidth(getDialogWidth())
        ) {
            Text(
                text = context.getString(R.string.pairing_status_connected),
                color = ThemeTokens.secondaryTextColor,
                style = MaterialTheme.typography.h6
            )

            Spacer(modifier = Modifier.height(16.dp))

            // weight(1f) gives the picture whatever height the column has left after the text,
            // spacer and button.
            Image(
                ImageBitmap.imageResource(R.drawable.on_boarding_success),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            )

            // The link is dropped before the manager is told. If the Bluetooth manager instance is
            // null, disconnect is skipped but the manager is still notified.
            Button(
                onClick = {
                    // Drops the Bluetooth link, then tells the manager about the current device
                    CalbevoBluetoothManager.getInstance()?.disconnect()
                    CalbevoManager.getInstance().calbevo?.let {
                        CalbevoManager.getInstance().didDisconnectCalbevo(it)
                    }
                },
                modifier = Modifier.padding(horizontal = 8.dp),
                shape = RoundedCornerShape(50)
            ) {
                Text(
                    text = context.getString(R.string.disconnect)
                )
            }
        }
    }
}

/**
 * Unlike the other states, this panel uses literal strings rather than string resources.
 */
@Composable
fun onScanning(pairingService: PairingService) {
    Column(
        modifier = Modifier.requiredWidth(dialogWidth)
    ) {
        Text(
            text = "Wyszukiwanie",
            color = ThemeTokens.secondaryTextColor,
            style = MaterialTheme.typography.h6
        )

        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Pulsoksymetru",
                color = ThemeTokens.bodyTextColor,
                style = MaterialTheme.typography.h6
            )

            Spacer(modifier = Modifier.width(8.dp))

            // A small 28 by 28 dp spinner with a 2 dp stroke sits next to the second line to show
            // that scanning is in progress.
            CircularProgressIndicator(
                modifier = Modifier
                    .width(28.dp)
                    .height(28.dp),
                color = ThemeTokens.secondaryTextColor,
                strokeWidth = 2.dp
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        // As on the connected panel, weight(1f) lets the tinted picture fill the height left in
        // the column.
        Image(
            ImageVector.vectorResource(R.drawable.devices_promo),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            colorFilter = ColorFilter.tint(ThemeTokens.iconTint)
        )

        Spacer(modifier = Modifier.height(16.dp))

        // The pink hint spans the full width with 16 dp side padding, so its centring lines up
        // with the column rather than with the text's own length.
        Text(
            text = "Włącz i załóż pulsoksymetr",
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 16.dp,
                ),
            color = Pink,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.subtitle1
        )
    }
}
