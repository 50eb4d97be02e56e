/*
 * Keeps, for each list mode, which components are shown and in what order, and turns each
 * component's order into a vertical offset in dp. load and save move visibility and order through
 * one preferences file, using keys that differ per mode. While items are dragged their offsets
 * change, and updateOrder then ranks them by offset, snaps them to whole slots and renumbers them.
 * remove repositions the other items around one that is being taken out.
 */
package com.calbevo.dashboard.component_list

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.MutableStateFlow

class ComponentListState(context: Context, val mode: ListMode) {
    enum class ListMode {
        Dashboard, Workout
    }

    enum class ComponentType {
        Measurements, Calories, HeartZone;

        /**
         * Dashboard keys are bare names and Workout keys carry a "workout_" prefix, so each
         * component is stored separately for each mode.
         */
        fun getPreferenceKey(mode: ListMode): String {
            return when (mode) {
                ListMode.Dashboard -> when (this) {
                    Measurements -> "measurements"
                    Calories -> "calories"
                    HeartZone -> "hr_zones"
                }
                ListMode.Workout -> when (this) {
                    Measurements -> "workout_measurements"
                    Calories -> "workout_calories"
                    HeartZone -> "workout_hr_zones"
                }
            }
        }

        fun getOrderKey(mode: ListMode): String {
            return getPreferenceKey(mode) + ".order"
        }
    }

    val measurementsVisible = MutableStateFlow(true)
    val caloriesVisible = MutableStateFlow(true)
    val heartZoneVisible = MutableStateFlow(true)
    /**
     * Distance between slots, set once in init, so a component with order n sits at n times this
     * value in dp.
     */
    val scaledSize: Float
    /**
     * Components in display order; each one carries its type, a flow holding its offset and, in
     * rssi, its slot index.
     */
    val components = MutableStateFlow(ArrayList<ComponentStatus>())

    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("ComponentManager", Context.MODE_PRIVATE)
    }

    /**
     * Missing visibility keys default to shown, and missing order keys default to the type's usual
     * slot. Dashboard gets three entries and Workout gets two, without Calories.
     */
    fun load(context: Context) {
        getPreferences(context).apply {
            measurementsVisible.value = getBoolean(ComponentType.Measurements.getPreferenceKey(mode), true)
            caloriesVisible.value = getBoolean(ComponentType.Calories.getPreferenceKey(mode), true)
            heartZoneVisible.value = getBoolean(ComponentType.HeartZone.getPreferenceKey(mode), true)

            val list = ArrayList<ComponentStatus>()
            list.add(ComponentStatus(ComponentType.Measurements, MutableStateFlow((getInt(ComponentType.Measurements.getOrderKey(mode), 0) * scaledSize).dp), getInt(ComponentType.Measurements.getOrderKey(mode), 0)))
            if (mode == ListMode.Dashboard) list.add(ComponentStatus(ComponentType.Calories, MutableStateFlow((getInt(ComponentType.Calories.getOrderKey(mode), 1) * scaledSize).dp), getInt(ComponentType.Calories.getOrderKey(mode), 1)))
            // The workout list has no calories entry, so the heart zone defaults to the second slot there
            list.add(ComponentStatus(ComponentType.HeartZone,
                    MutableStateFlow((getInt(ComponentType.HeartZone.getOrderKey(mode), when (mode) {
                        ListMode.Dashboard -> 2
                        ListMode.Workout -> 1
                    }) * scaledSize).dp),
                    getInt(ComponentType.HeartZone.getOrderKey(mode), when (mode) {
                        ListMode.Dashboard -> 2
                        ListMode.Workout -> 1
                    })))
            components.value = ArrayList(list.sortedWith(OrderComparator()))
        }
    }

    /**
     * Visibility is written for all three types even in Workout mode, but order is written only
     * for components in the list. apply() writes asynchronously.
     */
    fun save(context: Context) {
        getPreferences(context).edit().apply {
            putBoolean(ComponentType.Measurements.getPreferenceKey(mode), measurementsVisible.value)
            putBoolean(ComponentType.Calories.getPreferenceKey(mode), caloriesVisible.value)
            putBoolean(ComponentType.HeartZone.getPreferenceKey(mode), heartZoneVisible.value)
            components.value.forEach { c -> putInt(c.component.getOrderKey(mode), c.rssi) }
            apply()
        }
    }

    /**
     * Ranks items by their current offset and snaps them to whole slots. With scaledSize 72,
     * offsets 72, 0 and 150 become 0, 72 and 144, with orders 1, 0 and 2 respectively.
     */
    fun updateOrder() {
        val array = ArrayList<ComponentStatus>()
        array.addAll(components.value.sortedWith(OffsetOrderComparator()))
        for (i in 0 until array.size) {
            array[i].state.value = (i * scaledSize).dp
            array[i].rssi = i
        }
        components.value = array
    }

    /**
     * Moves every other item to the slot matching its rank by offset, counting the excluded item
     * too. It leaves that item's offset, all orders and the list itself unchanged.
     */
    fun remove(ignored: ComponentStatus) {
        val array = ArrayList<ComponentStatus>()
        array.addAll(components.value.sortedWith(OffsetComparator()))
        for (i in 0 until array.size) {
            if (array[i] != ignored) array[i].state.value = (i * scaledSize).dp
        }
    }

    private class OrderComparator : Comparator<ComponentStatus> {
        override fun compare(o1: ComponentStatus, o2: ComponentStatus): Int {
            return compareValues(o1.rssi, o2.rssi)
        }
    }

    private class OffsetOrderComparator : Comparator<ComponentStatus> {
        override fun compare(o1: ComponentStatus, o2: ComponentStatus): Int {
            return compareValues(o1.state.value.value, o2.state.value.value)
        }
    }

    private class OffsetComparator : Comparator<ComponentStatus> {
        override fun compare(o1: ComponentStatus, o2: ComponentStatus): Int {
            return compareValues(o1.state.value.value, o2.state.value.value)
        }
    }

    companion object {
        val itemSize: Dp = 36.dp
    }

    init {
        // densityDpi / 160 is integer division, so 480 dpi gives 3 and a slot of 108, while 420
        // dpi gives 2 and a slot of 72.
        scaledSize = itemSize.value * (context.resources.displayMetrics.densityDpi / 160)
    }
}

typealias ComponentManager = ComponentListState
