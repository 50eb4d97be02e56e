/*
 * Builds the Compose UI for a workout screen that runs in one of two modes, chosen by the view
 * model's isPreview flow. The live mode shows value tiles and a start/stop button. The preview
 * mode shows a past training with a scrollable strip of trainings, fixed summary tiles and a
 * Delete/Back menu. WorkoutScreen stacks the app bar above a constrained area, where
 * ButtonsContent fills a scrollable column and, in live mode only, TrainingButton is pinned over
 * its bottom edge. Every composable gets its state by collecting StateFlows from WorkoutViewModel
 * or ComponentManager, and sends user actions back as view model calls such as requestExit,
 * toggleRecording, deleteWorkout and openTraining. The three dialogs are placed after the main
 * column and decide for themselves, from view model flows, whether to show.
 */
package com.calbevo.activities.workout

import android.app.Activity
import android.content.res.Resources
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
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
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import com.calbevo.application.CalbevoApplication
import com.calbevo.dashboard.component_list.ComponentListState
import com.calbevo.dashboard.component_list.ComponentManager
import com.calbevo.dashboard.component_list.EditComponentsActivity
import com.calbevo.dashboard.compose.components.measurements.MeasurementsComponent
import com.calbevo.dashboard.heartrate.HRZonesComponent
import com.calbevo.models.EventItem
import com.calbevo.sdk.communication.WearState
import com.calbevo.theme.AppColors
import com.calbevo.theme.MenuDialog
import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.dpToPx
import com.calbevo.theme.typography
import com.calbevo.ui.appTypography
import com.calbevo.ui.dialogPadding
import com.calbevo.ui.dialogShape
import com.calbevo.util.FormatUtils
import com.google.android.gms.maps.MapView
import kotlinx.coroutines.flow.StateFlow

/**
 * Top bar titled with the workout type's displayName. The back arrow never calls onExit itself; it
 * goes through requestExit. The overflow icon is composed only while isPreview is true, and its
 * click handler is a ShowDialogAction built on the view model.
 */
@Composable
fun AppBar(viewModel: WorkoutViewModel, onExit: () -> Unit) {
    val workoutType = viewModel.workoutType.collectAsState()
    val isPreview = viewModel.isPreview.collectAsState()
    // requestExit decides whether to exit and is handed onExit to call.
    val onBack = { viewModel.requestExit(ActionInvoker(onExit)) }
    val backgroundColor = ThemeTokens.primaryColor
    TopAppBar(
        title = {
            Text(
                workoutType.value.displayName,
                style = typography.h2.copy(color = ThemeTokens.titleColor)
            )
        },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(Icons.Filled.ArrowBack, contentDescription = null)
            }
        },
        actions = {
            if (isPreview.value) {
                IconButton(onClick = ShowDialogAction(viewModel)) {
                    Icon(Icons.Filled.MoreVert, contentDescription = null)
                }
            }
        },
        backgroundColor = backgroundColor,
    )
}

/**
 * Emits its items without a wrapping layout, so their stacking comes from the caller's scope. From
 * top to bottom: the training strip (preview only), the map (when location is used), a row of
 * tiles, the Summary header, the component list, and a bottom spacer.
 */
@Composable
fun Content(
    componentManager: ComponentManager,
    viewModel: WorkoutViewModel,
    mapView: MapView,
) {
    val context = LocalContext.current
    val isDeviceConnected = viewModel.isConnectedFlow.collectAsState()
    val wearState = viewModel.wearStateFlow.collectAsState()
    val isPreview = viewModel.isPreview.collectAsState()
    val isMapEnabled = viewModel.usesLocationFlow.collectAsState()
    val isMeasurementsEnabled = componentManager.measurementsVisible.collectAsState()
    val isHeartZoneEnabled = componentManager.heartZoneVisible.collectAsState()
    val components = componentManager.components.collectAsState()

    // Starts the component editor in Workout list mode. Nothing is returned to this screen; the
    // list below changes only through componentManager's flows.
    val onEditComponents = {
        context.startActivity(
            EditComponentsActivity.createIntent(context, ComponentListState.ListMode.Workout)
        )
    }

    if (isPreview.value) {
        TrainingsListRow(viewModel)
    }
    if (isMapEnabled.value) {
        Map(viewModel, mapView)
    }
    Spacer(Modifier.height(24.dp))
    // In live mode the row always holds exactly three tiles: start time, duration, then one more.
    // The third is speed whenever location is used. Otherwise it is heart rate only when a device
    // is connected and wearState is placedProperly, and calories in every other case, including a
    // disconnected device.
    if (!isPreview.value) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
            // The integer is a drawable resource id handed to Tile for its icon, paired with the
            // flow that Tile collects and prints.
            Tile(2131230900, viewModel.startTime)
            Tile(2131230890, viewModel.durationTextFlow)
            if (isDeviceConnected.value) {
                if (isMapEnabled.value) {
                    Tile(2131230902, viewModel.speed)
                }
                if (!isMapEnabled.value) {
                    if (wearState.value == WearState.placedProperly) {
                        Tile(2131230884, viewModel.heartRateFlow)
                    }
                    if (wearState.value != WearState.placedProperly) {
                        Tile(2131230867, viewModel.calories)
                    }
                }
            } else {
                if (isMapEnabled.value) {
                    Tile(2131230902, viewModel.speed)
                }
                if (!isMapEnabled.value) {
                    Tile(2131230867, viewModel.calories)
                }
            }
        }
    } else {
        // Unlike the live tiles, which print whatever their flow holds, preview mode collects the
        // raw values and formats them here.
        val startTime = viewModel.startTime.collectAsState()
        val duration = viewModel.durationSecondsFlow.collectAsState()
        val workoutPreviewSpeed = viewModel.averageSpeedFlow.collectAsState()
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
            PreviewTile("Start time".uppercase(), startTime.value)
            // Below 60 seconds the value is shown in seconds; from 60 up it is whole minutes by
            // integer division. For example, 59 shows "59 sec" and 125 shows "2 min", dropping the
            // remaining 5 seconds.
            PreviewTile(
                "Duration".uppercase(),
                if (duration.value < 60L) duration.value.toString() else (duration.value / 60).toString(),
                if (duration.value < 60L) "sec" else "min"
            )
            if (isMapEnabled.value) {
                // The average speed is multiplied by 3.6 before formatting, so a value of 5
                // becomes 18.0. The same isFeetPreferred flag is passed to formatDistance and
                // picks the "mph" or "km/h" label, so the number and the label always follow one
                // setting.
                PreviewTile(
                    "Speed".uppercase(),
                    FormatUtils.formatDistance(
                        (context.applicationContext as CalbevoApplication).isFeetPreferred,
                        workoutPreviewSpeed.value * 3.6
                    ),
                    if ((context.applicationContext as CalbevoApplication).isFeetPreferred) "mph" else "km/h"
                )
            }
            if (!isMapEnabled.value) {
                // toInt truncates rather than rounds, so 312.8 kcal is shown as "312".
                PreviewTile("Calories".uppercase(), viewModel.calories.value.toInt().toString(), "kcal")
            }
        }
    }
    Spacer(Modifier.height(32.dp))
    // The header text takes all spare width through weight, which pushes the edit icon to the
    // right edge.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            "Summary",
            Modifier.weight(1f, true).padding(horizontal = 24.dp, vertical = 12.dp),
            color = AppColors.primary(),
            textAlign = TextAlign.Start,
            style = typography.h3
        )
        // Modifier order matters: size then clickable gives a 36dp touch target, and the padding
        // after it shrinks only the drawn icon to 24dp.
        Image(
            imageVector = ImageVector.vectorResource(2131230911),
            contentDescription = null,
            modifier = Modifier.size(36.dp).clickable(onClick = onEditComponents).padding(6.dp),
            colorFilter = ColorFilter.tint(AppColors.secondary())
        )
        Spacer(Modifier.width(24.dp))
    }
    // Components are drawn in the order componentManager lists them. Each known kind is also gated
    // by its own visibility flow, and any other type draws nothing on this screen.
    for (component in components.value) {
        when (component.component) {
            ComponentListState.ComponentType.Measurements -> {
                if (isMeasurementsEnabled.value) {
                    MeasurementsComponent(viewModel.chartController, false, WorkoutNoOpBooleanHandler)
                }
            }
            ComponentListState.ComponentType.HeartZone -> {
                if (isHeartZoneEnabled.value) {
                    HRZonesComponent(viewModel.heartRateViewModel)
                }
            }
            else -> {
            }
        }
    }
    // In live mode, TrainingButton floats over the bottom of this scrolling column, so 128dp of
    // spare space lets the last component scroll clear of it. Preview mode has no overlay and ends
    // with 32dp.
    if (!isPreview.value) {
        Spacer(Modifier.height(128.dp))
    } else {
        Spacer(Modifier.height(32.dp))
    }
}

/**
 * Visible while showExitDialog is true. Cancel and an outside tap only clear the flag. Stop clears
 * the flag first and then calls onExit, so the dialog is already hidden when the exit runs.
 */
@Composable
fun ExitDialog(viewModel: WorkoutViewModel, onExit: () -> Unit) {
    val showExitDialog = viewModel.showExitDialog.collectAsState()
    if (showExitDialog.value) {
        val onDismiss = { viewModel.showExitDialog.value = false }
        val onConfirm = {
            viewModel.showExitDialog.value = false
            onExit()
        }
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                Row(Modifier.padding(end = dialogPadding, bottom = dialogPadding)) {
                    Button(onClick = onDismiss) { with(CancelButtonContent) { Content() } }
                    Spacer(Modifier.width(8.dp))
                    Button(onClick = onConfirm) { with(StopButtonContent) { Content() } }
                }
            },
            text = { StopConfirmDialogContent.Content() },
            shape = dialogShape,
        )
    }
}

/**
 * Modal dialog shown while deleteRequestedFlow is true. Dismissal goes to NoOpAction, and nothing
 * here changes the flag, so the dialog goes away only when the view model sets deleteRequestedFlow
 * back to false.
 */
@Composable
fun LoadingDialog(viewModel: WorkoutViewModel) {
    val isLoading = viewModel.deleteRequestedFlow.collectAsState()
    if (isLoading.value) {
        AlertDialog(
            onDismissRequest = NoOpAction,
            buttons = { ContentSlot.Content() },
            text = { SavingContent.Content() },
            shape = dialogShape,
        )
    }
}

/**
 * Fixed 300dp area. In live mode, while isFullScreenFlow is false, the map is replaced by a
 * placeholder whose button calls enableGps. In preview mode the map branch is always taken.
 */
@Composable
fun Map(viewModel: WorkoutViewModel, mapView: MapView) {
    val mapHeight = 300.dp
    val context = LocalContext.current
    val isPreview = viewModel.isPreview.collectAsState()
    val distanceTravelled = viewModel.distanceFlow.collectAsState()
    val hasLocationPermission = viewModel.isFullScreenFlow.collectAsState()
    val onRequestPermission = { viewModel.enableGps() }
    if (!hasLocationPermission.value && !isPreview.value) {
        Column(
            Modifier.fillMaxWidth().height(mapHeight).background(ThemeTokens.secondaryTextColor),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Button(onClick = onRequestPermission, content = EnableLocationText)
        }
    } else {
        ConstraintLayout(
            Modifier.fillMaxWidth().height(mapHeight).background(ThemeTokens.secondaryTextColor)
        ) {
            val (mapRef, distanceRef) = createRefs()
            // The MapView passed in is hosted as is. The distance label is pinned to its
            // bottom-end corner.
            // The factory asks the MapView for the map.
            AndroidView(
                remember { MapViewFactory(mapView, isPreview, viewModel) },
                Modifier.constrainAs(mapRef, EdgesDrawer)
            )
            // The distance is truncated to a whole number before formatting, so 1234.9 is passed
            // as 1234. The isFeetPreferred flag picks the unit system.
            val distance = FormatUtils.formatLengthValue(
                (context.applicationContext as CalbevoApplication).isFeetPreferred,
                distanceTravelled.value.toInt(),
                true
            )
            Text(
                distance,
                Modifier.padding(8.dp).constrainAs(distanceRef, VerticalInsetsPaddingModifier(mapRef)),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Gives MenuDialog the isExpandedFlow and two labels. The selection callback matches the literal
 * "Delete", so renaming that item means changing both strings together. Choosing "Back" triggers
 * nothing here.
 */
@Composable
fun PreviewMenuOptionsDialog(viewModel: WorkoutViewModel) {
    val context = LocalContext.current
    val items = listOf("Delete", "Back")
    MenuDialog(viewModel.isExpandedFlow, items, workoutItemRowContent, {
        if (it == "Delete") {
            // The screen closes only when the server confirms and the context is an Activity.
            // Otherwise the screen stays.
            viewModel.deleteWorkout(WorkoutFinishOnConfirm(context))
        }
    })
}

/**
 * Equal-weight tile for a Row. Light theme uses an 8dp shadow; dark theme draws a 1dp white border
 * with no shadow. In both, the background is drawn with the same rounded shape after the shadow.
 */
@Composable
fun RowScope.PreviewTile(title: String, value: String, unit: String? = null) {
    run {
        val shape = RoundedCornerShape(16.dp)
        val modifier = if (!isSystemInDarkTheme()) {
            Modifier.weight(1f, true)
                .height(72.dp)
                .padding(horizontal = 8.dp)
                .shadow(8.dp, shape)
                .background(AppColors.background(), shape)
        } else {
            Modifier.weight(1f, true)
                .height(72.dp)
                .padding(horizontal = 8.dp)
                .border(1.dp, Color.White, shape)
                .shadow(0.dp, shape)
                .background(AppColors.background(), shape)
        }
        Box(modifier) {
            Column(
                Modifier.fillMaxSize().padding(horizontal = 12.dp),
                verticalArrangement = Arrangement.Center
            ) {
                Text(title, color = AppColors.secondary(), style = appTypography.caption)
                Row(verticalAlignment = Alignment.Bottom) {
                    // The font size drops for longer text: up to 6 characters uses 21sp, so
                    // "12:34" stays large, while "1,234.5" has 7 characters and gets 18sp.
                    Text(
                        value,
                        color = AppColors.primary(),
                        style = appTypography.title.copy(fontSize = (if (value.length <= 6) 21 else 18).sp)
                    )
                    // Only a null unit is skipped. An empty string still adds the 4dp side padding
                    // after the value.
                    if (unit != null) {
                        Text(
                            unit,
                            Modifier.padding(horizontal = 4.dp).padding(bottom = 3.dp),
                            color = AppColors.primary(),
                            style = appTypography.caption
                        )
                    }
                }
            }
        }
    }
}

/**
 * Live tile that collects the given flow itself and prints its toString. Any formatting must
 * therefore already be done in the flow, and a null value shows as the text "null". The layout
 * matches PreviewTile but uses 6dp side padding and centres its content.
 */
@Composable
fun RowScope.Tile(iconId: Int, value: StateFlow<Any?>) {
    run {
        val shape = RoundedCornerShape(16.dp)
        val currentValue = value.collectAsState()
        val modifier = if (!isSystemInDarkTheme()) {
            Modifier.weight(1f, true)
                .height(72.dp)
                .padding(horizontal = 6.dp)
                .shadow(8.dp, shape)
                .background(AppColors.background(), shape)
        } else {
            Modifier.weight(1f, true)
                .height(72.dp)
                .padding(horizontal = 6.dp)
                .border(1.dp, Color.White, shape)
                .shadow(0.dp, shape)
                .background(AppColors.background(), shape)
        }
        Box(modifier) {
            Column(
                Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    imageVector = ImageVector.vectorResource(iconId),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    colorFilter = ColorFilter.tint(AppColors.secondary())
                )
                Spacer(Modifier.height(8.dp))
                Text(currentValue.value.toString(), color = AppColors.secondary(), style = appTypography.body)
            }
        }
    }
}

/**
 * The label follows isTrainingStartedFlow, but the click always calls toggleRecording, so the view
 * model alone decides whether that click starts or stops. RoundedCornerShape(50) is a percentage,
 * which gives a pill shape.
 */
@Composable
fun TrainingButton(viewModel: WorkoutViewModel) {
    val isTraining = viewModel.isTrainingStartedFlow.collectAsState()
    val onClick = { viewModel.toggleRecording() }
    Divider(color = AppColors.secondary())
    Column(
        Modifier.fillMaxWidth().background(ThemeTokens.primaryVariantColor).padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Button(
            onClick = onClick,
            modifier = Modifier.height(64.dp),
            shape = RoundedCornerShape(50),
            colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.primary)
        ) {
            Text(
                if (isTraining.value) "Stop Training" else "Start Training",
                Modifier.padding(horizontal = 8.dp),
                color = Color.White,
                style = appTypography.title
            )
        }
    }
}

/**
 * Horizontally scrolling strip of fixed 180dp items, one per training event, each opening its
 * training through openTraining. Both the selected and unselected states add 8dp below the date (a
 * 4dp spacer plus a 4dp bar, or an 8dp spacer), so items keep the same height.
 */
@Composable
fun TrainingsListRow(viewModel: WorkoutViewModel) {
    val context = LocalContext.current
    val indicatorShape = RoundedCornerShape(50)
    val itemWidth = 180.dp
    val trainings = viewModel.trainingEventsFlow.collectAsState()
    val scrollState = rememberScrollState()
    val screenWidth = Resources.getSystem().displayMetrics.widthPixels
    val onTrainingClick: (EventItem) -> Unit = { viewModel.openTraining(it) }
    Column(
        Modifier.fillMaxWidth().height(96.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.fillMaxHeight().horizontalScroll(scrollState),
            verticalAlignment = Alignment.CenterVertically
        ) {
            trainings.value.forEachIndexed { index, item ->
                val isSelected = item.id == viewModel.event.value?.id
                Column(
                    Modifier.width(itemWidth).clickable(onClick = ItemClickAction(onTrainingClick, item)),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        item.getStrDate(context),
                        Modifier.padding(horizontal = 16.dp),
                        color = if (isSelected) AppColors.primary() else AppColors.secondary(),
                        fontSize = 14.sp
                    )
                    if (isSelected) {
                        Spacer(Modifier.height(4.dp))
                        Box(
                            Modifier.width(86.dp)
                                .height(4.dp)
                                .background(ThemeTokens.indicatorColor, indicatorShape)
                        )
                    } else {
                        Spacer(Modifier.height(8.dp))
                    }
                }
                // Keep the selected training centred on screen
                if (isSelected) {
                    // Keyed on the item's id and index, so the scroll re-runs only when the
                    // selection or its position changes. The offset index*w − screen/2 + w/2
                    // places the item's centre at the screen's centre. For example, with 180dp as
                    // 360px, a 1080px screen and index 3: 1080 − 540 + 180 = 720. For index 0 the
                    // result is −360, and scrollTo clamps it to 0.
                    LaunchedEffect(item.id, index) {
                        scrollState.scrollTo(
                            (index * dpToPx(itemWidth.value, context) - screenWidth / 2 + dpToPx(itemWidth.value, context) / 2).toInt()
                        )
                    }
                }
            }
        }
    }
}

/**
 * ButtonsContent is remembered with the three arguments as keys and is rebuilt whenever any of
 * them changes. The content column has zIndex 0 and the button column zIndex 1, linked to the
 * parent's bottom, so in live mode the button draws over the scrolled content.
 */
@Composable
fun WorkoutScreen(
    componentManager: ComponentManager,
    viewModel: WorkoutViewModel,
    mapView: MapView,
    onExit: () -> Unit,
) {
    val isPreview = viewModel.isPreview.collectAsState()
    val buttonsContent = remember(componentManager, viewModel, mapView) { ButtonsContent(componentManager, viewModel, mapView) }
    Column(Modifier.background(AppColors.background())) {
        AppBar(viewModel, onExit)
        ConstraintLayout(Modifier.weight(1f, true)) {
            val (contentRef, buttonRef) = createRefs()
            Column(
                Modifier.zIndex(0f).fillMaxSize().constrainAs(contentRef, PartialEdgesDrawer)
                    .verticalScroll(rememberScrollState())
            ) {
                // Hands this ColumnScope to ButtonsContent so its items stack vertically inside
                // the scrolling column.
                buttonsContent.Content(this)
            }
            if (!isPreview.value) {
                Column(Modifier.zIndex(1f).constrainAs(buttonRef) { bottom.linkTo(parent.bottom) }) {
                    TrainingButton(viewModel)
                }
            }
        }
    }
    // The dialogs are emitted after the column in the caller's scope, and each one shows itself
    // independently from its own flow.
    ExitDialog(viewModel, onExit)
    PreviewMenuOptionsDialog(viewModel)
    LoadingDialog(viewModel)
}
