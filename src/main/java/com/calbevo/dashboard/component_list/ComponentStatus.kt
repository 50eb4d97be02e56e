package com.calbevo.dashboard.component_list

import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * state (the row's offset) is observable as a flow, while rssi (the order) is a plain mutable field.
 */
class ComponentStatus(val component: ComponentListState.ComponentType, val state: MutableStateFlow<Dp>, var rssi: Int)
