/*
 * Renders a screen that lists dashboard components as switchable rows under a top bar.
 * renderComponentList loads the manager once, collects its components flow, and for each entry
 * picks a label and a visibility flow by type before handing them to renderComponentItem. Toggling
 * a row writes that visibility flow and saves. Dragging adds the drag distance to the entry's
 * offset flow and calls remove on each drag step, and when the drag stops it calls updateOrder and
 * then save. The back icon finishes the host when the context is an Activity.
 */
package com.calbevo.dashboard.components.ui

import android.app.Activity

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calbevo.dashboard.component_list.ComponentListState
import com.calbevo.dashboard.component_list.ComponentStatus
import com.calbevo.theme.ThemeTokens

import kotlinx.coroutines.flow.MutableStateFlow

@Composable
fun renderComponentList(componentManager: ComponentListState) {
    // load runs once per manager; the list state below is read in this function's own scope, so
    // loading on every run would recompose it without end.
    val context = LocalContext.current
    remember(componentManager) { componentManager.load(context) }
    // The flow's current value seeds the state, so the first frame shows the present list before
    // collection starts.
    // Mirrors the flow into a composition state
    val componentsState = componentManager.components.collectAsState()
    Column {
        renderHeader()
        // Box stacks its children at its top-start corner, so rows are not laid out one below
        // another by default; each row's place comes only from the offset read from its
        // item.state.
        Box(modifier = Modifier.fillMaxSize().background(ThemeTokens.sheetColor)) {
            for (component in componentsState.value) {
                // Each type maps to a fixed label and to its own visibility flow on the manager,
                // while the manager and the entry itself are passed on unchanged.
                when (component.component) {
                    ComponentListState.ComponentType.Measurements ->
                        renderComponentItem("Calbevo", componentManager.measurementsVisible, componentManager, component)
                    ComponentListState.ComponentType.Calories ->
                        renderComponentItem("Calories", componentManager.caloriesVisible, componentManager, component)
                    ComponentListState.ComponentType.HeartZone ->
                        renderComponentItem("Heart Rate Zones", componentManager.heartZoneVisible, componentManager, component)
                }
            }
        }
    }
}

/**
 * One switchable, draggable row with a switch and a label, followed by a divider. The row's
 * vertical offset is taken from item.state.
 */
@Composable
fun renderComponentItem(
    componentName: String,
    isEnabled: MutableStateFlow<Boolean>,
    componentManager: ComponentListState,
    item: ComponentStatus
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Mirrors the item height flow into a composition state
    val heightState = item.state.collectAsState()
    // Both Switch and Text add their own padding on top of this shared modifier, so each keeps the
    // same 24dp above and below.
    val paddedModifier = Modifier.padding(vertical = 24.dp)
    // Without a key, remember seeds this state from isEnabled only on the first composition, so
    // later changes to the flow made elsewhere do not reach the switch; this row's own changes
    // keep both in step through onCheckedChange.
    val checkedState = remember { mutableStateOf(isEnabled.value) }
    // The switch and a click anywhere on the row both go through this callback: it updates the
    // local state that redraws the switch, writes the visibility flow, and then calls save.
    val onCheckedChange: (Boolean) -> Unit = { checked: Boolean ->
        checkedState.value = checked
        isEnabled.value = checked
        componentManager.save(context)
    }
    // Drag deltas arrive in pixels and are converted to dp with the current density. At a density
    // of 2.0, a 30px delta adds 15dp, so an offset of 0dp becomes 15dp. Every delta also calls
    // remove(item). When the gesture ends, onDragStopped calls updateOrder before save.
    val dragState = rememberDraggableState { delta ->
        val height = item.state
        height.value = height.value + with(density) { delta.toDp() }
        componentManager.remove(item)
    }
    // The row's offset comes from heightState, so a value written to item.state during a drag
    // moves the row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .offset(y = heightState.value)
            .draggable(
                state = dragState,
                orientation = Orientation.Vertical,
                onDragStopped = {
                    componentManager.updateOrder()
                    componentManager.save(context)
                }
            )
            .clickable { onCheckedChange(!checkedState.value) }
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Switch(
                checked = checkedState.value,
                onCheckedChange = { value: Boolean -> onCheckedChange(value) },
                modifier = paddedModifier.padding(start = 32.dp)
            )
            Text(
                componentName,
                modifier = paddedModifier.padding(horizontal = 32.dp),
                fontSize = 16.sp
            )
        }
        Divider(modifier = Modifier.padding(horizontal = 32.dp))
    }
}

/**
 * Top bar with a title and a back icon.
 */
@Composable
private fun renderHeader() {
    // When the context is not an Activity, the safe cast yields null and a click on the back icon
    // does nothing.
    val context = LocalContext.current
    TopAppBar(
        title = {
            Text(
                "Components",
                style = MaterialTheme.typography.h6.copy(color = ThemeTokens.cardBorderColor)
            )
        },
        navigationIcon = {
            IconButton(onClick = { (context as? Activity)?.finish() }) {
                // The icon is drawn at 20dp with no content description and is tinted to the same
                // colour as the title.
                Image(
                    ImageVector.vectorResource(2131230915),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    colorFilter = ColorFilter.tint(ThemeTokens.cardBorderColor)
                )
            }
        },
        backgroundColor = ThemeTokens.primaryColor
    )
}
