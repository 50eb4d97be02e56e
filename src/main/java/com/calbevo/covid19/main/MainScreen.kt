/*
 * Builds the main examination screen in Compose: a top bar, a list of stored events and a "+"
 * button that opens a dialog for picking an examination type. The "+" button and the dialog share
 * the view model's isExaminationsSelectionShouldShow flow: the button writes true, and the dialog
 * collects it and writes false on pick, cancel or dismiss. A picked type is saved on the view
 * model, then either started at once or handed to the pairing service to run after
 * connect(context). The event area reads the view model's loading value before its events flow, so
 * loading takes precedence over an empty or full list.
 */
package com.calbevo.covid19.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calbevo.R
import com.calbevo.activities.profile.ProfileActivity
import com.calbevo.dashboard.PairServiceViewModel
import com.calbevo.dashboard.components.ui.PairingDialog
import com.calbevo.managers.DeviceManager
import com.calbevo.models.EventItem
import com.calbevo.models.ExaminationType
import com.calbevo.theme.AppColors
import com.calbevo.theme.ThemeTokens

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Composes nothing while isShownState is false. While it is true, it shows a title, two type rows
 * and a cancel row. Every way out writes false into the caller's own flow, so the caller reopens
 * the dialog by writing true again.
 */
@Composable
fun ExaminationTypeDialog(
    isShownState: MutableStateFlow<Boolean>,
    onSelectedTypeCallback: (ExaminationType) -> Unit
) {
    val isShowing by isShownState.collectAsState()

    val onDismissRequest: () -> Unit = {
        isShownState.value = false
    }

    // A pick runs the caller's callback before clearing the flag, so the callback executes while
    // isShownState is still true. The dialog disappears on the recomposition that follows the
    // write.
    val onSelect: (ExaminationType) -> Unit = remember(onSelectedTypeCallback, onDismissRequest) {
        { type ->
            onSelectedTypeCallback(type)
            onDismissRequest()
        }
    }

    if (isShowing) {
        // Tapping outside or pressing back reaches this onDismissRequest, which only clears the
        // flag and reports no type. The choices sit in the text slot as clickable rows rather than
        // in the buttons slot.
        AlertDialog(
            onDismissRequest = {
                isShownState.value = false
            },
            buttons = { NoButtons() },
            text = {
                Column {
                    Text(
                        text = "Typ badania".uppercase(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(24.dp),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )

                    Divider(modifier = Modifier.fillMaxWidth(), color = AppColors.divider)

                    // This row reports ExaminationType.Short.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = remember(onSelect) { ShortExaminationAction(onSelect) }),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "Krótkie",
                            modifier = Modifier.padding(24.dp),
                            fontSize = 16.sp
                        )
                    }

                    Divider(modifier = Modifier.fillMaxWidth(), color = AppColors.divider)

                    // This row reports ExaminationType.Night.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = remember(onSelect) { NightExaminationAction(onSelect) }),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "Nocne",
                            modifier = Modifier.padding(24.dp),
                            fontSize = 16.sp
                        )
                    }

                    Divider(modifier = Modifier.fillMaxWidth(), color = AppColors.divider)

                    // Cancel reuses onDismissRequest, so it closes the dialog without calling
                    // onSelectedTypeCallback.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = onDismissRequest),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "Anuluj",
                            modifier = Modifier.padding(24.dp),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            },
            shape = RoundedCornerShape(8.dp)
        )
    }
}

/**
 * Wires the shared dialog flag, the pairing service and the view model together. A type picked in
 * ExaminationTypeDialog flows through onSelectedExaminationType into onNewExaminationClick, and
 * from there to onNewExaminationListener, either directly or after connection.
 */
@Composable
fun Covid19MainView(
    viewModel: MainViewModel,
    pairingService: PairServiceViewModel,
    onNewExaminationListener: (ExaminationType) -> Unit
) {
    val context = LocalContext.current
    val isDeviceConnected by pairingService.isDeviceConnected.collectAsState()

    // With the device already connected, the examination starts at once. Otherwise the same action
    // is stored on the pairing service and connection begins. In both paths a null from
    // examinationType starts nothing.
    val onNewExaminationClick: () -> Unit = {
        if (DeviceManager.instance.isConnected) {
            // Connection is checked through DeviceManager.instance at click time, not through the
            // collected isDeviceConnected state above. That state only decides whether
            // PairingDialog is shown. The action is built and invoked in one step.
            ExaminationSelectAction(viewModel, onNewExaminationListener)()
        } else {
            // Start the examination once the device has been connected
            pairingService.setOnBluetoothReady(ExaminationSelectAction(viewModel, onNewExaminationListener))
            pairingService.connect(context)
        }
    }

    // This is wired as the "+" button's onClick below. It only opens the type dialog by writing
    // true into the flag that ExaminationTypeDialog collects.
    val onFakeExaminationLongPress: () -> Unit = {
        viewModel.isExaminationsSelectionShouldShow.value = true
    }

    // The type is stored first because onNewExaminationClick reads it back through
    // examinationType, both directly and in the deferred action.
    val onSelectedExaminationType: (ExaminationType) -> Unit = { type: ExaminationType ->
        viewModel.examinationType = type
        onNewExaminationClick()
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The status action calls setFunction with null and then connect. The examination path
        // instead registers an action through setOnBluetoothReady before connecting.
        TopBarWithProfile(viewModel, onProfile = {
            pairingService.setFunction(null)
            pairingService.connect(context)
        })

        // Runs in this Column's scope, so its weight(1f) content takes the height left after the
        // top bar, the divider, the two 16dp spacers and the 64dp button.
        EventsSection(viewModel)
        Divider(modifier = Modifier.fillMaxWidth(), color = AppColors.divider)

        Spacer(modifier = Modifier.height(16.dp))
        OutlinedActionButton(onClick = onFakeExaminationLongPress)
        Spacer(modifier = Modifier.height(16.dp))
    }
    // The trailing lambda writes false back into isDeviceConnected, which removes PairingDialog on
    // the next recomposition.
    if (isDeviceConnected) {
        PairingDialog(pairingService) {
            pairingService.isDeviceConnected.value = false
        }
    }

    // Always composed. Whether anything shows depends only on the shared flag, so the "+" button
    // needs no direct reference to the dialog.
    ExaminationTypeDialog(
        isShownState = viewModel.isExaminationsSelectionShouldShow,
        onSelectedTypeCallback = onSelectedExaminationType
    )
}

@Composable
private fun TopBarWithProfile(
    viewModel: MainViewModel,
    onProfile: () -> Unit
) {
    val context = LocalContext.current

    // The State objects themselves, not their values, are passed on to StatusColumnContent. The
    // values are read there, not in this function.
    val isConnected = viewModel.isConnected.collectAsState()
    val count       = viewModel.batteryLevel.collectAsState()

    // The person icon opens ProfileActivity through its createIntent helper, using the
    // composition's context. It is a separate action from onProfile, which goes to the pairing
    // service.
    val openProfile: () -> Unit = {
        context.startActivity(ProfileActivity.createIntent(context))
    }

    TopAppBar(
        title = {
            TitleContent()
        },
        navigationIcon  = {
            IconButton(onClick = openProfile) {
                Icon(Icons.Filled.Person, contentDescription = null)
            }
        },
        actions = {
            IconButton(onClick = onProfile) {
                // The battery level is shown only while connected.
                StatusColumnContent(isConnected, count)
            }
        },
        backgroundColor = ThemeTokens.sheetColor
    )
    Divider(modifier = Modifier.height(1.dp))
}

@Composable
private fun ColumnScope.EventsSection(
    viewModel: MainViewModel
) {
    // ColumnScope provides the weight modifier used below
    run {
        val eventsState by viewModel.events.collectAsState()

        // The branches are checked in order, so a true loading value shows the spinner even when
        // events are already present. The empty text appears only when loading is false and the
        // list has no items.
        when {
            viewModel.loading.value -> {
                // Stan ładowania/refreshing
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f, fill = true),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The spinner's column is centred in the weighted space, so the indicator sits
                    // mid-screen between the top bar and the "+" button.
                    CircularProgressIndicator(
                        modifier = Modifier.size(48.dp)
                    )
                }
            }

            eventsState.isEmpty() -> {
                // Stan pustego ekranu
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f, fill = true),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "Brak badań",
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = AppColors.secondaryText,
                        fontSize = 28.sp
                    )
                }
            }

            else -> {
                // Every event is composed at once inside a scrolling column, not lazily. The
                // weight bounds the column's height, and that bound is what lets it scroll once
                // the items overflow.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f, fill = true)
                        .verticalScroll(rememberScrollState())
                ) {
                    // Each row gets 12dp above it, and 24dp follows the last row. For example,
                    // three events add 3 × 12 + 24 = 60dp of spacing on top of the rows' own
                    // vertical padding.
                    for (item in eventsState) {
                        Spacer(modifier = Modifier.height(12.dp))
                        EventItemRow(
                            viewModel = viewModel,
                            item = item
                        )
                    }
                    Spacer(modifier = Modifier.height(24.dp))
                }
            }
        }
    }
}

/**
 * RoundedCornerShape(50) means 50 percent corners, so with a 64dp height the ends become full
 * semicircles. The zero-width transparent border removes the outlined button's visible stroke.
 */
@Composable
private fun OutlinedActionButton(
    onClick: () -> Unit
) = OutlinedButton(
    onClick = onClick,
    shape = RoundedCornerShape(50),
    border = BorderStroke(0.dp, Color.Transparent),
    modifier = Modifier
        .height(64.dp),
    colors = ButtonDefaults.buttonColors(
        backgroundColor = MaterialTheme.colors.primary
    )
) {
    Text(
        text = "+",
        fontSize = 22.sp,
        fontWeight = FontWeight.ExtraBold,
    )
}

@Composable
private fun EventItemRow(
    viewModel: MainViewModel,
    item: EventItem
) {
    val context = LocalContext.current
    // One shape object is reused for the shadow and the Surface, so the shadow follows the same
    // 8dp rounded corners as the card.
    val type = RoundedCornerShape(8.dp)
    val onClick: () -> Unit = EmptyAction

    // The padding comes before the shadow and clickable in the modifier chain. The card is
    // therefore inset 16dp horizontally and 8dp vertically, and taps in that margin do not reach
    // onClick.
    Surface(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth()
            .shadow(elevation = 12.dp, shape = type)
            .clickable(onClick = onClick),
        shape = type
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(ImageVector.vectorResource(id = R.drawable.ic_booking_monitor_new),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                colorFilter = ColorFilter.tint(AppColors.secondaryText))

            Spacer(modifier = Modifier.width(8.dp))

            // The type text takes all width left in the row, which pushes the date, the 12dp gap
            // and the chevron to the row's end.
            Text(text = item.getStrType(),
                modifier = Modifier.weight(weight = 1f, fill = true),
                color = ThemeTokens.bodyTextColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.15.sp)
            // The date string is built from the item with the composition's context passed in.
            Text(text = item.getStrDate(context),
                color = AppColors.secondaryText,
                fontSize = 10.sp)

            Spacer(modifier = Modifier.width(12.dp))

            Image(ImageVector.vectorResource(id = R.drawable.ic_chevron_blue),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                colorFilter = ColorFilter.tint(ThemeTokens.accentColor))
        }
    }
}
