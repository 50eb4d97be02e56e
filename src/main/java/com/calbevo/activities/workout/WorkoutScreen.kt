package com.calbevo.activities.workout

import android.app.Activity
import android.content.res.Resources
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollableColumn
import androidx.compose.foundation.ScrollableRow
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ConstraintLayout
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.preferredHeight
import androidx.compose.foundation.layout.preferredSize
import androidx.compose.foundation.layout.preferredWidth
import androidx.compose.foundation.rememberScrollState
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
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.AmbientContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import com.calbevo.application.CalbevoApplication
import com.calbevo.dashboard.component_list.ComponentManager
import com.calbevo.dashboard.component_list.EditComponentsActivity
import com.calbevo.dashboard.ui.components.heartzone.HeartZoneCard
import com.calbevo.dashboard.ui.components.measurements.MeasurementsCard
import com.calbevo.models.EventItem
import com.calbevo.sdk.communication.WearState
import com.calbevo.theme.AppColors
import com.calbevo.ui.MenuOptionsDialog
import com.calbevo.ui.appTypography
import com.calbevo.ui.dialogPadding
import com.calbevo.ui.dialogShape
import com.calbevo.ui.dpToPx
import com.calbevo.utils.UnitFormatter
import com.google.android.gms.maps.MapView
import kotlinx.coroutines.flow.StateFlow

@Composable
fun AppBar(viewModel: WorkoutViewModel, onExit: () -> Unit) {
    val appBarState = viewModel.appBarState.collectAsState()
    val isPreview = viewModel.isPreview.collectAsState()
    // handleBack decides whether to exit and is handed onExit to call.
    val onBack = { viewModel.handleBack { onExit() } }
    val backgroundColor = AppColors.appBarBackground()
    TopAppBar(
        title = {
            Text(
                appBarState.value.title,
                style = appTypography.title.copy(color = AppColors.appBarContent())
            )
        },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(Icons.Filled.ArrowBack)
            }
        },
        actions = {
            if (isPreview.value) {
                // The overflow menu appears only in preview mode.
                IconButton(onClick = { viewModel.showPreviewMenu.value = true }) {
                    Icon(Icons.Filled.MoreVert)
                }
            }
        },
        backgroundColor = backgroundColor,
    )
}

@Composable
fun Content(
    componentManager: ComponentManager,
    viewModel: WorkoutViewModel,
    mapView: MapView,
) {
    val context = AmbientContext.current
    val isDeviceConnected = viewModel.isDeviceConnected.collectAsState()
    val wearState = viewModel.wearState.collectAsState()
    val isPreview = viewModel.isPreview.collectAsState()
    val isMapEnabled = viewModel.isMapEnabled.collectAsState()
    val isMeasurementsEnabled = componentManager.isMeasurementsEnabled.collectAsState()
    val isHeartZoneEnabled = componentManager.isHeartZoneEnabled.collectAsState()
    val components = componentManager.components.collectAsState()

    val onEditComponents = {
        context.startActivity(
            EditComponentsActivity.createIntent(context, ComponentManager.Screen.Workout)
        )
    }

    // Preview starts with the list of past trainings, which the live screen does not show.
    if (isPreview.value) {
        TrainingsListRow(viewModel)
    }
    if (isMapEnabled.value) {
        Map(viewModel, mapView)
    }
    Spacer(Modifier.preferredHeight(24.dp))
    if (!isPreview.value) {
        // The row always holds three tiles: start time, elapsed time, then one that depends on map
        // and device state.
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
            Tile(2131230900, viewModel.startTime)
            Tile(2131230890, viewModel.elapsedTime)
            // With the map on, the third tile is speed whether or not a device is connected. With
            // the map off, heart rate shows only when connected and worn properly, otherwise
            // calories.
            if (isDeviceConnected.value) {
                if (isMapEnabled.value) {
                    Tile(2131230902, viewModel.speed)
                }
                if (!isMapEnabled.value) {
                    if (wearState.value == WearState.placedProperly) {
                        Tile(2131230884, viewModel.heartRate)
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
        val startTime = viewModel.startTime.collectAsState()
        val duration = viewModel.previewDuration.collectAsState()
        val workoutPreviewSpeed = viewModel.workoutPreviewSpeed.collectAsState()
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
            PreviewTile("Start time".toUpperCase(), startTime.value)
            PreviewTile(
                "Duration".toUpperCase(),
                if (duration.value < 60L) duration.value.toString() else (duration.value / 60).toString(),
                if (duration.value < 60L) "sec" else "min"
            )
            if (isMapEnabled.value) {
                PreviewTile(
                    "Speed".toUpperCase(),
                    UnitFormatter.speedStringFromValue(
                        (context.applicationContext as CalbevoApplication).isFeetPreferred,
                        workoutPreviewSpeed.value * 3.6
                    ),
                    if ((context.applicationContext as CalbevoApplication).isFeetPreferred) "mph" else "km/h"
                )
            }
            if (!isMapEnabled.value) {
                // Calories are truncated to whole kcal.
                PreviewTile("Calories".toUpperCase(), viewModel.calories.value.toInt().toString(), "kcal")
            }
        }
    }
    Spacer(Modifier.preferredHeight(32.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            "Summary",
            Modifier.weight(1f, true).padding(horizontal = 24.dp, vertical = 12.dp),
            color = AppColors.primary(),
            textAlign = TextAlign.Start,
            style = appTypography.heading
        )
        Image(
            imageVector = vectorResource(2131230911),
            modifier = Modifier.preferredSize(36.dp).clickable(onClick = onEditComponents).padding(6.dp),
            colorFilter = ColorFilter.tint(AppColors.secondary())
        )
        Spacer(Modifier.preferredWidth(24.dp))
    }
    // Cards follow the order of the components list, and each kind also needs its own enabled
    // flag. Other component types draw nothing here.
    for (component in components.value) {
        when (component.type) {
            ComponentManager.ComponentType.Measurements -> {
                if (isMeasurementsEnabled.value) {
                    MeasurementsCard(viewModel.measurements, false, {})
                }
            }
            ComponentManager.ComponentType.HeartZone -> {
                if (isHeartZoneEnabled.value) {
                    HeartZoneCard(viewModel.heartZones)
                }
            }
            else -> {
            }
        }
    }
    if (!isPreview.value) {
        // The live screen overlays the training button at the bottom, so a 128 dp tail lets the
        // last card scroll clear of it. Preview has no button and needs only 32 dp.
        Spacer(Modifier.preferredHeight(128.dp))
    } else {
        Spacer(Modifier.preferredHeight(32.dp))
    }
}

@Composable
fun ExitDialog(viewModel: WorkoutViewModel, onExit: () -> Unit) {
    val showExitDialog = viewModel.showExitDialog.collectAsState()
    if (showExitDialog.value) {
        val onDismiss = { viewModel.showExitDialog.value = false }
        // The dialog flag is cleared before onExit, so the dialog is already closed when the exit
        // runs.
        val onConfirm = {
            viewModel.showExitDialog.value = false
            onExit()
        }
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                Row(Modifier.padding(end = dialogPadding, bottom = dialogPadding)) {
                    Button(onClick = onDismiss) {}
                    Spacer(Modifier.preferredWidth(8.dp))
                    Button(onClick = onConfirm) {}
                }
            },
            text = {},
            shape = dialogShape,
        )
    }
}

@Composable
fun LoadingDialog(viewModel: WorkoutViewModel) {
    val isLoading = viewModel.isLoading.collectAsState()
    if (isLoading.value) {
        AlertDialog(
            onDismissRequest = {},
            buttons = {},
            text = {},
            shape = dialogShape,
        )
    }
}

@Composable
fun Map(viewModel: WorkoutViewModel, mapView: MapView) {
    val mapHeight = 300.dp
    val context = AmbientContext.current
    val isPreview = viewModel.isPreview.collectAsState()
    val distanceTravelled = viewModel.distanceTravelled.collectAsState()
    val hasLocationPermission = viewModel.hasLocationPermission.collectAsState()
    val onRequestPermission = { viewModel.requestLocationPermission() }
    // The permission prompt replaces the map only in live mode. Preview shows the map whatever the
    // permission state.
    if (!hasLocationPermission.value && !isPreview.value) {
        Column(
            Modifier.fillMaxWidth().preferredHeight(mapHeight).background(AppColors.secondary()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Button(onClick = onRequestPermission) {}
        }
    } else {
        ConstraintLayout(
            Modifier.fillMaxWidth().preferredHeight(mapHeight).background(AppColors.secondary())
        ) {
            val (mapRef, distanceRef) = createRefs()
            // The MapView passed in is hosted as is. The distance label is pinned to its
            // bottom-end corner.
            AndroidView({ mapView }, Modifier.constrainAs(mapRef) {})
            val distance = UnitFormatter.distanceStringFromValue(
                (context.applicationContext as CalbevoApplication).isFeetPreferred,
                distanceTravelled.value.toInt(),
                true
            )
            Text(
                distance,
                Modifier.padding(8.dp).constrainAs(distanceRef) {
                    bottom.linkTo(mapRef.bottom)
                    end.linkTo(mapRef.end)
                },
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

@Composable
fun PreviewMenuOptionsDialog(viewModel: WorkoutViewModel) {
    val context = AmbientContext.current
    val items = listOf("Delete", "Back")
    MenuOptionsDialog(viewModel.showPreviewMenu, items, {}, {
        // Only "Delete" is handled here. "Back" adds no action of its own.
        if (it == "Delete") {
            // The screen closes only when the context is an Activity. Otherwise the workout is
            // deleted and the screen stays.
            viewModel.deleteWorkout { (context as? Activity)?.finish() }
        }
    })
}

@Composable
fun PreviewTile(title: String, value: String, unit: String? = null) {
    // RowScope gives access to weight, so this tile must be placed directly in a Row. Weight 1 on
    // each tile splits the width evenly.
    with(RowScope) {
        val shape = RoundedCornerShape(16.dp)
        val modifier = if (!isSystemInDarkTheme()) {
            Modifier.weight(1f, true)
                .preferredHeight(72.dp)
                .padding(horizontal = 8.dp)
                .shadow(8.dp, shape)
                .background(AppColors.background(), shape)
        } else {
            Modifier.weight(1f, true)
                .preferredHeight(72.dp)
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
                    Text(
                        value,
                        color = AppColors.primary(),
                        style = appTypography.title.copy(fontSize = (if (value.length <= 6) 21 else 18).sp)
                    )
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

@Composable
fun Tile(iconId: Int, value: StateFlow<Any>) {
    // Same layout rule as PreviewTile: call only inside a Row, where weight 1 shares the width
    // equally.
    with(RowScope) {
        val shape = RoundedCornerShape(16.dp)
        val currentValue = value.collectAsState()
        // Light theme uses an 8 dp shadow. Dark theme swaps it for a 1 dp white border because a
        // shadow would not show on a dark background.
        val modifier = if (!isSystemInDarkTheme()) {
            Modifier.weight(1f, true)
                .preferredHeight(72.dp)
                .padding(horizontal = 6.dp)
                .shadow(8.dp, shape)
                .background(AppColors.background(), shape)
        } else {
            Modifier.weight(1f, true)
                .preferredHeight(72.dp)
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
                    imageVector = vectorResource(iconId),
                    modifier = Modifier.preferredSize(16.dp),
                    colorFilter = ColorFilter.tint(AppColors.secondary())
                )
                Spacer(Modifier.preferredHeight(8.dp))
                Text(currentValue.value.toString(), color = AppColors.secondary(), style = appTypography.body)
            }
        }
    }
}

@Composable
fun TrainingButton(viewModel: WorkoutViewModel) {
    val isTraining = viewModel.isTraining.collectAsState()
    val onClick = { viewModel.toggleTraining() }
    Divider(color = AppColors.secondary())
    Column(
        Modifier.fillMaxWidth().background(AppColors.bottomBarBackground()).padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Button(
            onClick = onClick,
            modifier = Modifier.preferredHeight(64.dp),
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

@Composable
fun TrainingsListRow(viewModel: WorkoutViewModel) {
    val context = AmbientContext.current
    val indicatorShape = RoundedCornerShape(50)
    val itemWidth = 180.dp
    val trainings = viewModel.trainings.collectAsState()
    val scrollState = rememberScrollState()
    // This is the full display width, not the width of the row, so centring assumes the row spans
    // the screen.
    val screenWidth = Resources.getSystem().displayMetrics.widthPixels
    val onTrainingClick: (EventItem) -> Unit = { viewModel.selectTraining(it) }
    Column(
        Modifier.fillMaxWidth().preferredHeight(96.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ScrollableRow(
            modifier = Modifier.fillMaxHeight(),
            scrollState = scrollState,
            verticalAlignment = Alignment.CenterVertically
        ) {
            trainings.value.forEachIndexed { index, item ->
                val isSelected = item.id == viewModel.selectedTraining.value?.id
                Column(
                    Modifier.preferredWidth(itemWidth).clickable(onClick = { onTrainingClick(item) }),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        item.getStrDate(context),
                        Modifier.padding(horizontal = 16.dp),
                        color = if (isSelected) AppColors.primary() else AppColors.secondary(),
                        fontSize = 14.sp
                    )
                    // Selected items get a 4 dp gap plus a 4 dp bar, and unselected items an 8 dp
                    // gap, so every item has the same height.
                    if (isSelected) {
                        Spacer(Modifier.preferredHeight(4.dp))
                        Box(
                            Modifier.preferredWidth(86.dp)
                                .preferredHeight(4.dp)
                                .background(AppColors.indicator(), indicatorShape)
                        )
                    } else {
                        Spacer(Modifier.preferredHeight(8.dp))
                    }
                }
                // Keep the selected training centred on screen
                if (isSelected) {
                    // Centres item index in the viewport: left edge index*w, minus half the
                    // screen, plus half an item. With w = 360 px (180 dp at density 2), a 1080 px
                    // screen and index 3, the offset is 1080 - 540 + 180 = 720.
                    scrollState.scrollTo(
                        (index * dpToPx(itemWidth, context) - screenWidth / 2 + dpToPx(itemWidth, context) / 2).toFloat()
                    )
                }
            }
        }
    }
}

@Composable
fun WorkoutView(
    componentManager: ComponentManager,
    viewModel: WorkoutViewModel,
    mapView: MapView,
    onExit: () -> Unit,
) {
    val isPreview = viewModel.isPreview.collectAsState()
    Column(Modifier.background(AppColors.background())) {
        AppBar(viewModel, onExit)
        ConstraintLayout(Modifier.weight(1f, true)) {
            val (contentRef, buttonRef) = createRefs()
            ScrollableColumn(Modifier.zIndex(0f).fillMaxSize().constrainAs(contentRef) {}) {
                Content(componentManager, viewModel, mapView)
            }
            if (!isPreview.value) {
                // zIndex 1 keeps the button above the scrolling content, which is drawn at zIndex
                // 0.
                Column(Modifier.zIndex(1f).constrainAs(buttonRef) { bottom.linkTo(parent.bottom) }) {
                    TrainingButton(viewModel)
                }
            }
        }
    }
    ExitDialog(viewModel, onExit)
    PreviewMenuOptionsDialog(viewModel)
    LoadingDialog(viewModel)
}
