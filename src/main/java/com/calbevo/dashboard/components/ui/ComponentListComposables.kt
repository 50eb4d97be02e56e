package com.calbevo.dashboard.components.ui

import android.app.Activity

import androidx.compose.foundation.layout.a0
import androidx.compose.foundation.layout.b0
import androidx.compose.foundation.layout.m0
import androidx.compose.foundation.layout.y
import androidx.compose.material.p0
import androidx.compose.runtime.a1
import androidx.compose.runtime.b1
import androidx.compose.runtime.e0
import androidx.compose.runtime.i1
import androidx.compose.runtime.k1
import androidx.compose.runtime.o
import androidx.compose.runtime.t0
import androidx.compose.runtime.u0
import androidx.compose.runtime.x1
import androidx.compose.ui.d0
import androidx.compose.ui.i0
import androidx.compose.ui.platform.i_2
import androidx.compose.ui.unit.h_2

import com.calbevo.dashboard.component_list.ComponentListState
import com.calbevo.dashboard.component_list.ComponentStatus
import com.calbevo.theme.ThemeTokens

import java.util.ArrayList

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * Shows the header and, below it, one row for each entry of componentManager.components, in list
 * order. The list is read through a state that follows the flow, so a new list value updates the
 * rows.
 */
fun renderComponentList(componentManager: ComponentListState, composer: o<*>, changed: Int) {
    composer.c1(-1473392324, "C(ComponentList)")
    // load is called every time this function runs, not only on first display, so it has to cope
    // with repeated calls for the same context.
    componentManager.load(composer.s(i_2.f()))
    val componentsFlow: MutableStateFlow<ArrayList<ComponentStatus>> = componentManager.components
    composer.a1(2062126309, "C(collectAsState)")
    val collectContext: CoroutineContext = EmptyCoroutineContext
    // The flow's current value seeds the state, so the first frame shows the present list before
    // collection starts.
    val initialComponents = componentsFlow.value
    composer.a1(2062126871, "C(collectAsState)P(1)")
    // Mirrors the flow into a composition state
    val componentsState = a1.a(initialComponents, componentsFlow, collectContext, {
        val scope: b1<ArrayList<ComponentStatus>> = this
        if (collectContext == EmptyCoroutineContext) {
            componentsFlow.collect(object : FlowCollector<ArrayList<ComponentStatus>> {
                override suspend fun emit(value: ArrayList<ComponentStatus>) {
                    scope.value = value
                }
            })
        } else {
            withContext(collectContext) {
                componentsFlow.collect(object : FlowCollector<ArrayList<ComponentStatus>> {
                    override suspend fun emit(value: ArrayList<ComponentStatus>) {
                        scope.value = value
                    }
                })
            }
        }
    }, composer, 0)
    composer.D()
    composer.D()
    composer.a1(-1113031478, "C(Column)P(2,3,1)")
    val modifierCompanion = i0.b_5
    val columnMeasurePolicy = androidx.compose.foundation.layout.g_2.a(
        androidx.compose.foundation.layout.c_2.a_4.i(),
        androidx.compose.ui.b_2.a_4.i(),
        composer,
        0)
    composer.a1(-478968060, "C(Layout)")
    val nodeCompanion = androidx.compose.ui.e1.e_2.a_4
    val columnFactory = nodeCompanion.a()
    val columnContent = d0.f(modifierCompanion)
    if (composer.K() !is androidx.compose.runtime.h_2) {
        e0.a()
    }
    composer.W0()
    val columnNode: Any?
    if (composer.P()) {
        columnNode = columnFactory.invoke()
        composer.w(columnNode)
    } else {
        columnNode = composer.l1()
    }
    val columnUpdater = x1(composer, columnNode)
    val setMeasurePolicy = nodeCompanion.d()
    val policyComposer = columnUpdater.a()
    if (policyComposer.P() || policyComposer.a0() != columnMeasurePolicy) {
        policyComposer.k1(columnMeasurePolicy)
        setMeasurePolicy.invoke(columnUpdater.b(), columnMeasurePolicy)
    }
    val density = composer.s(androidx.compose.ui.platform.h_2.d())
    val setDensity = nodeCompanion.b()
    val densityComposer = columnUpdater.a()
    if (densityComposer.P() || densityComposer.a0() != density) {
        densityComposer.k1(density)
        setDensity.invoke(columnUpdater.b(), density)
    }
    val layoutDirection = composer.s(androidx.compose.ui.platform.h_2.g())
    val setLayoutDirection = nodeCompanion.c()
    val directionComposer = columnUpdater.a()
    if (directionComposer.P() || directionComposer.a0() != layoutDirection) {
        directionComposer.k1(layoutDirection)
        setLayoutDirection.invoke(columnUpdater.b(), layoutDirection)
    }
    columnContent.invoke(i1(composer, columnNode), composer, 0)
    composer.Z0(2058660585)
    renderHeader(composer, 0)
    androidx.compose.foundation.layout.e_2.b(
        androidx.compose.foundation.b_2.b(
            b0.f(modifierCompanion, 0.0f, 1, null),
            ThemeTokens.getBackgroundColor(composer, 0),
            null,
            2,
            null),
        null,
        androidx.compose.runtime.z1.b_2.c(composer, -819893117, true, null,
            { _: androidx.compose.foundation.layout.f_2, composer2: o<*>, changed2: Int ->
                if (((changed2 or 6) and 0xb xor 0xa) == 0 && composer2.U()) {
                    // Skipping happens only when bit 3 of changed2 is set and bit 0 is clear,
                    // because or 6 always forces bits 1 and 2 on. For example, changed2 = 8 gives
                    // 8 or 6 = 14, then 14 and 0xb = 10, then 10 xor 0xa = 0, so the items may be
                    // skipped. changed2 = 0 gives 2 xor 0xa = 8, so the items are drawn.
                    composer2.Q0()
                } else {
                    // Iterates the latest list held by the state, so the order on screen follows
                    // the order of the flow's list.
                    for (component in componentsState.value) {
                        when (component.component) {
                            ComponentListState.ComponentType.Measurements -> {
                                composer2.Z0(-1304070433)
                                // The flags passed down keep only bits 1 and 2 of changed, shifted
                                // left by 4 (mask 0x60), and add 6. For changed = 2, this is 2 shl
                                // 4 = 32, 32 and 0x60 = 32, and 32 or 6 = 38.
                                renderComponentItem("Calbevo", componentManager.measurementsVisible, componentManager, component, composer2, changed shl 4 and 0x60 or 6)
                                composer2.D()
                            }
                            ComponentListState.ComponentType.Calories -> {
                                composer2.Z0(-1304070281)
                                renderComponentItem("Calories", componentManager.caloriesVisible, componentManager, component, composer2, changed shl 4 and 0x60 or 6)
                                composer2.D()
                            }
                            ComponentListState.ComponentType.HeartZone -> {
                                composer2.Z0(-1304070130)
                                renderComponentItem("Heart Rate Zones", componentManager.heartZoneVisible, componentManager, component, composer2, changed shl 4 and 0x60 or 6)
                                composer2.D()
                            }
                            else -> {
                                // Any component type other than these three ends composition with
                                // NoWhenBranchMatchedException. A new type needs its own branch
                                // here.
                                composer2.Z0(-1304073170)
                                composer2.D()
                                throw NoWhenBranchMatchedException()
                            }
                        }
                    }
                }
            }),
        composer,
        96,
        2)
    composer.D()
    composer.B()
    composer.D()
    composer.D()
    // On restart the function is called again with the same manager and with bit 0 of changed set.
    composer.E()?.a { composer2: o<*>, _: Int ->
        renderComponentList(componentManager, composer2, changed or 1) }
}

/**
 * One switchable, draggable row with a switch and a label, followed by a divider. The row height
 * is taken from item.state.
 */
fun renderComponentItem(
    componentName: String,
    isEnabled: MutableStateFlow<Boolean>,
    componentManager: ComponentListState,
    item: ComponentStatus,
    composer: o<*>,
    changed: Int
) {
    composer.c1(-1475847885, "C(ComponentItem)P(1,2)")
    val context = composer.s(i_2.f())
    val heightFlow: MutableStateFlow<h_2> = item.state
    composer.a1(2062126309, "C(collectAsState)")
    val collectContext: CoroutineContext = EmptyCoroutineContext
    val initialHeight = heightFlow.value
    composer.a1(2062126871, "C(collectAsState)P(1)")
    // Mirrors the item height flow into a composition state
    val heightState = a1.a(initialHeight, heightFlow, collectContext, {
        val scope: b1<h_2> = this
        if (collectContext == EmptyCoroutineContext) {
            heightFlow.collect(object : FlowCollector<h_2> {
                override suspend fun emit(value: h_2) {
                    scope.value = value
                }
            })
        } else {
            withContext(collectContext) {
                heightFlow.collect(object : FlowCollector<h_2> {
                    override suspend fun emit(value: h_2) {
                        scope.value = value
                    }
                })
            }
        }
    }, composer, 0)
    composer.D()
    composer.D()
    val modifierCompanion = i0.b_5
    val verticalPadding = 24f
    val paddedModifier = a0.c(modifierCompanion, 0.0f, verticalPadding, 1, null)
    composer.a1(-3687207, "C(remember)")
    // The checked state is seeded from isEnabled only the first time. After that, isEnabled.value
    // is not read again here, so the switch and the flow stay in step only because onCheckedChange
    // writes both.
    var rememberedChecked = composer.a0()
    val composerCompanion = k1.a
    if (rememberedChecked == composerCompanion.a()) {
        rememberedChecked = u0.c(isEnabled.value, null, 2, null)
        composer.k1(rememberedChecked)
    }
    composer.D()
    val checkedState = rememberedChecked as t0<Boolean>
    // The local switch state and the flow are both updated before save, so the new flag is already
    // on isEnabled when save runs.
    val onCheckedChange: (Boolean) -> Unit = { checked: Boolean ->
        checkedState.value = checked
        isEnabled.value = checked
        componentManager.save(context)
    }
    // The order is updated before saving, so save runs after updateOrder has produced the new
    // order.
    val onDragStopped: (Float) -> Unit = { _: Float ->
        componentManager.updateOrder()
        componentManager.save(context)
    }
    val onDrag = fun androidx.compose.ui.unit.e_2.(delta: Float) {
        val height = item.state
        val newHeight = height.value.z() + G(delta)
        height.value = h_2.m(newHeight)
        componentManager.remove(item)
    }
    // The row's height comes from heightState, so a value written to item.state during a drag
    // resizes the row.
    val dragModifier = androidx.compose.foundation.d0.c_2.b(
        y.b(b0.h(modifierCompanion, 0.0f, 1, null), 0.0f, heightState.value.z(), 1, null),
        androidx.compose.ui.a1.c0.b_2.Vertical,
        true,
        false,
        null,
        false,
        null,
        null,
        onDragStopped,
        onDrag,
        124,
        null)
    composer.a1(-3686410, "C(remember)P(1,2)")
    val clickInputsChanged = composer.n(onCheckedChange) or composer.n(checkedState)
    var rememberedClick = composer.a0()
    if (rememberedClick == composerCompanion.a() || clickInputsChanged) {
        // A tap on the row flips the current checked value through the same handler as the switch,
        // so both paths update isEnabled and save.
        rememberedClick = { onCheckedChange(!checkedState.value) }
        composer.k1(rememberedClick)
    }
    composer.D()
    val onClick = rememberedClick as () -> Unit
    val clickableModifier = androidx.compose.foundation.k.a(dragModifier, false, null, null, null, null, null, null, onClick, composer, 0, 127)
    composer.a1(-1113031478, "C(Column)P(2,3,1)")
    val arrangement = androidx.compose.foundation.layout.c_2.a_4
    val verticalArrangement = arrangement.i()
    val alignmentCompanion = androidx.compose.ui.b_2.a_4
    val columnMeasurePolicy = androidx.compose.foundation.layout.g_2.a(verticalArrangement, alignmentCompanion.i(), composer, 0)
    composer.a1(-478968060, "C(Layout)")
    val nodeCompanion = androidx.compose.ui.e1.e_2.a_4
    val columnFactory = nodeCompanion.a()
    val columnContent = d0.f(clickableModifier)
    if (composer.K() !is androidx.compose.runtime.h_2) {
        e0.a()
    }
    composer.W0()
    val columnNode: Any?
    if (composer.P()) {
        columnNode = columnFactory.invoke()
        composer.w(columnNode)
    } else {
        columnNode = composer.l1()
    }
    val columnUpdater = x1(composer, columnNode)
    val setColumnMeasurePolicy = nodeCompanion.d()
    val columnPolicyComposer = columnUpdater.a()
    if (columnPolicyComposer.P() || columnPolicyComposer.a0() != columnMeasurePolicy) {
        columnPolicyComposer.k1(columnMeasurePolicy)
        setColumnMeasurePolicy.invoke(columnUpdater.b(), columnMeasurePolicy)
    }
    val columnDensity = composer.s(androidx.compose.ui.platform.h_2.d())
    val setColumnDensity = nodeCompanion.b()
    val columnDensityComposer = columnUpdater.a()
    if (columnDensityComposer.P() || columnDensityComposer.a0() != columnDensity) {
        columnDensityComposer.k1(columnDensity)
        setColumnDensity.invoke(columnUpdater.b(), columnDensity)
    }
    val columnDirection = composer.s(androidx.compose.ui.platform.h_2.g())
    val setColumnDirection = nodeCompanion.c()
    val columnDirectionComposer = columnUpdater.a()
    if (columnDirectionComposer.P() || columnDirectionComposer.a0() != columnDirection) {
        columnDirectionComposer.k1(columnDirection)
        setColumnDirection.invoke(columnUpdater.b(), columnDirection)
    }
    columnContent.invoke(i1(composer, columnNode), composer, 0)
    composer.Z0(2058660585)
    val rowModifier = b0.h(modifierCompanion, 0.0f, 1, null)
    val verticalAlignment = alignmentCompanion.g()
    composer.a1(-1989997717, "C(Row)P(2,1,3)")
    val rowMeasurePolicy = m0.b(arrangement.h(), verticalAlignment, composer, 0)
    composer.a1(-478968060, "C(Layout)")
    val rowFactory = nodeCompanion.a()
    val rowContent = d0.f(rowModifier)
    if (composer.K() !is androidx.compose.runtime.h_2) {
        e0.a()
    }
    composer.W0()
    val rowNode: Any?
    if (composer.P()) {
        rowNode = rowFactory.invoke()
        composer.w(rowNode)
    } else {
        rowNode = composer.l1()
    }
    val rowUpdater = x1(composer, rowNode)
    val setRowMeasurePolicy = nodeCompanion.d()
    val rowPolicyComposer = rowUpdater.a()
    if (rowPolicyComposer.P() || rowPolicyComposer.a0() != rowMeasurePolicy) {
        rowPolicyComposer.k1(rowMeasurePolicy)
        setRowMeasurePolicy.invoke(rowUpdater.b(), rowMeasurePolicy)
    }
    val rowDensity = composer.s(androidx.compose.ui.platform.h_2.d())
    val setRowDensity = nodeCompanion.b()
    val rowDensityComposer = rowUpdater.a()
    if (rowDensityComposer.P() || rowDensityComposer.a0() != rowDensity) {
        rowDensityComposer.k1(rowDensity)
        setRowDensity.invoke(rowUpdater.b(), rowDensity)
    }
    val rowDirection = composer.s(androidx.compose.ui.platform.h_2.g())
    val setRowDirection = nodeCompanion.c()
    val rowDirectionComposer = rowUpdater.a()
    if (rowDirectionComposer.P() || rowDirectionComposer.a0() != rowDirection) {
        rowDirectionComposer.k1(rowDirection)
        setRowDirection.invoke(rowUpdater.b(), rowDirection)
    }
    rowContent.invoke(i1(composer, rowNode), composer, 0)
    composer.Z0(2058660585)
    val checked = checkedState.value
    composer.a1(-3686846, "C(remember)P(1)")
    val onChangeChanged = composer.n(onCheckedChange)
    var rememberedOnChange = composer.a0()
    if (rememberedOnChange == composerCompanion.a() || onChangeChanged) {
        rememberedOnChange = { value: Boolean -> onCheckedChange(value) }
        composer.k1(rememberedOnChange)
    }
    composer.D()
    val onSwitchChange = rememberedOnChange as (Boolean) -> Unit
    val horizontalPadding = 32f
    androidx.compose.material.k.a(checked, onSwitchChange, a0.e(paddedModifier, horizontalPadding, 0.0f, 0.0f, 0.0f, 14, null), false, null, null, composer,
        96, 56)
    val fontSize = androidx.compose.ui.unit.u.c(16)
    val textModifier = a0.c(paddedModifier, horizontalPadding, 0.0f, 2, null)
    androidx.compose.foundation.b0.b(componentName, textModifier, 0L, fontSize, null, null, null, 0L, null, null, 0L, null, false,
        0, null, null, composer, changed and 6 or 0x198, 0, 65524)
    composer.D()
    composer.B()
    composer.D()
    composer.D()
    val dividerPadding = 32f
    val dividerModifier = a0.c(modifierCompanion, dividerPadding, 0.0f, 2, null)
    androidx.compose.material.u.a(dividerModifier, 0L, 0.0f, 0.0f, composer, 6, 14)
    composer.D()
    composer.B()
    composer.D()
    composer.D()
    composer.E()?.a { composer2: o<*>, _: Int ->
        renderComponentItem(componentName, isEnabled, componentManager, item, composer2, changed or 1) }
}

/**
 * Top bar with a title and a back icon. The body is skipped only when changed is 0. Restarts pass
 * changed or 1, which is never 0, so a restart always draws it again.
 */
private fun renderHeader(composer: o<*>, changed: Int) {
    composer.b1(1159980656)
    if (changed == 0 && composer.U()) {
        composer.Q0()
    } else {
        val context = composer.s(i_2.f())
        val backgroundColor = ThemeTokens.getPrimaryColor(composer, 0)
        // In the nested lambdas, skipping is allowed only when the low two bits of changed2 equal
        // 2: 2 and 3 = 2, and 2 xor 2 = 0. A value of 3 gives 1 and a value of 0 gives 2, so in
        // those cases the content is drawn.
        val title = androidx.compose.runtime.z1.b_2.c(composer, -819896113, true, null, { composer2: o<*>, changed2: Int ->
            if ((changed2 and 3 xor 2) == 0 && composer2.U()) {
                composer2.Q0()
            } else {
                androidx.compose.foundation.b0.b("Components", null, 0L, 0L, null, null, null, 0L, null, null, 0L, null, false, 0, null,
                    androidx.compose.ui.text.a0.c(androidx.compose.material.s0.a.c(composer2, 0).f(), ThemeTokens.getCardBorderColor(composer2, 0), 0L, null, null, null, null, null, 0L, null, null,
                        null, 0L, null, null, null, null, 0L, null, 262142, null), composer2, 6, 0, 32766)
            }
        })
        val navigationIcon = androidx.compose.runtime.z1.b_2.c(composer, -819896234, true, null, { composer2: o<*>, changed2: Int ->
            if ((changed2 and 3 xor 2) == 0 && composer2.U()) {
                composer2.Q0()
            } else {
                // Back closes the screen only when the context is an Activity. For any other
                // context the click does nothing.
                p0.a(
                    { (context as? Activity)?.finish() },
                    null,
                    false,
                    null,
                    androidx.compose.runtime.z1.b_2.c(composer2, -819895893, true, null, { composer3: o<*>, changed3: Int ->
                        if ((changed3 and 3 xor 2) == 0 && composer3.U()) {
                            composer3.Q0()
                        } else {
                            val icon = androidx.compose.ui.f1.b_2.b(2131230915, composer3, 0)
                            val iconSize = 20f
                            val iconModifier = b0.q(i0.b_5, iconSize)
                            val contentScale = androidx.compose.ui.d1.a.a_4.a()
                            val tint = androidx.compose.ui.graphics.y.a.a(ThemeTokens.getCardBorderColor(composer3, 0))
                            composer3.a1(-816801035, "C(Image)P(2,5!1,4)")
                            val alignment = androidx.compose.ui.b_2.a_4.d()
                            androidx.compose.foundation.o.a(androidx.compose.ui.graphics.b1.r.c(icon, composer3, 0), iconModifier, alignment, contentScale, 1.0f, tint, composer3, 24, 0)
                            composer3.D()
                        }
                    }),
                    composer2,
                    1536,
                    14)
            }
        })
        androidx.compose.material.b_2.b(title, null, navigationIcon, null, backgroundColor, 0L, 0.0f, composer, 102, 106)
    }
    composer.E()?.a { composer2: o<*>, _: Int ->
        renderHeader(composer2, changed or 1) }
}
