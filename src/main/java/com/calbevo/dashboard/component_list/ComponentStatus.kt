package com.calbevo.dashboard.component_list

import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * y is observable as a flow, while rssi is a plain mutable field.
 */
class ComponentStatus(val component: ComponentListState.ComponentType, val y: MutableStateFlow<Dp>, var rssi: Int)
