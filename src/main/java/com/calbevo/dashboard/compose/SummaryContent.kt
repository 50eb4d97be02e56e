package com.calbevo.dashboard.compose

import android.content.Context

import androidx.compose.foundation.k
import androidx.compose.foundation.layout.b0
import androidx.compose.foundation.layout.h_2
import androidx.compose.foundation.layout.m0
import androidx.compose.foundation.layout.n0
import androidx.compose.foundation.layout.q0
import androidx.compose.runtime.e0
import androidx.compose.runtime.i1
import androidx.compose.runtime.k1
import androidx.compose.runtime.o
import androidx.compose.runtime.q1
import androidx.compose.runtime.t0
import androidx.compose.runtime.x1
import androidx.compose.ui.d0
import androidx.compose.ui.e1.e_2
import androidx.compose.ui.graphics.b1.r
import androidx.compose.ui.graphics.y
import androidx.compose.ui.i0
import androidx.compose.ui.text.i0.d_2
import androidx.compose.ui.unit.t

import com.calbevo.dashboard.component_list.ComponentListState
import com.calbevo.dashboard.component_list.ComponentStatus
import com.calbevo.dashboard.component_list.EditComponentsActivity
import com.calbevo.dashboard.calories.CaloriesScreen
import com.calbevo.dashboard.calories.CaloriesViewModel
import com.calbevo.dashboard.heartrate.HeartRateViewModel
import com.calbevo.dashboard.compose.components.heartrate.HeartRateZonesContent
import com.calbevo.dashboard.compose.components.measurements.MeasurementsComponent
import com.calbevo.dashboard.measurements.MeasurementsPresenter
import com.calbevo.dashboard.workout.training.TrainingViewModel
import com.calbevo.dashboard.compose.components.training.WorkoutList
import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.getTypography

import java.util.ArrayList

import kotlin.NoWhenBranchMatchedException

/**
 * Column content of the dashboard: the workout list, a "Summary" header with a button
 * that opens the component editor, and then every listed component whose visibility flag is set.
 */
@Suppress("LongParameterList")
internal class SummaryContent(
	private val trainingViewModel: TrainingViewModel,
	// change flags of the enclosing composable, passed on to the child components
	private val changedFlags: Int,
	private val components: q1<ArrayList<ComponentStatus>>,
	private val context: Context,
	private val measurementsVisible: q1<Boolean>,
	private val measurementsPresenter: MeasurementsPresenter,
	private val measuringState: t0<Boolean>,
	private val caloriesVisible: q1<Boolean>,
	private val caloriesViewModel: CaloriesViewModel,
	private val heartZoneVisible: q1<Boolean>,
	private val heartRateViewModel: HeartRateViewModel,
) : (h_2, o<*>, Int) -> Unit {
	/**
	 * Needed for the cast of the stored handler to (Boolean) -> Unit.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun invoke(scope: h_2, composer: o<*>, changed: Int) {
		// composition is skipped when nothing changed
		if ((((changed or 6) and 0xb) xor 0xa) != 0 || !composer.U()) {
			val flexibleModifier = i0.b_5
			val spacingSmall = 8f
			androidx.compose.ui.unit.h_2.p(spacingSmall)
			q0.a(b0.j(flexibleModifier, spacingSmall), composer, 6)
			// Bits 9–10 of changedFlags become bits 1–2 for WorkoutList; for example, 0x300 yields
			// 2.
			WorkoutList(trainingViewModel, composer, changedFlags shr 0x8 and 6)
			val centerVerticalAlignment = androidx.compose.ui.b_2.a_4.g()
			val context2 = context
			composer.a1(-1989997717, "C(Row)P(2,1,3)")
			val startHorizontalArrangement =
				m0.b(androidx.compose.foundation.layout.c_2.a_4.h(), centerVerticalAlignment, composer, 0)
			composer.a1(-478968060, "C(Layout)")
			val layoutRowFactory = e_2.a_4
			val applyRowModifierFactory = layoutRowFactory.a()
			val modifierNode = d0.f(flexibleModifier)
			// Everything below requires K() to be an h_2. Otherwise e0.a() runs and the pass ends
			// with a NullPointerException.
			if (composer.K() !is androidx.compose.runtime.h_2<*>) {
				e0.a()
				throw NullPointerException()
			} else {
				composer.W0()
				val layoutNode: Any?
				if (composer.P()) {
					layoutNode = applyRowModifierFactory.e()
					composer.w(layoutNode)
				} else {
					layoutNode = composer.l1()
				}
				val updaterLayout = x1(composer, layoutNode)
				val setRowMeasurePolicy = layoutRowFactory.d()
				// Arrangement, density and layout direction each reach their setter only when P()
				// is true or the value differs from a0(), so unchanged values skip the setter.
				if (updaterLayout.a().P() || updaterLayout.a().a0() != startHorizontalArrangement) {
					updaterLayout.a().k1(startHorizontalArrangement)
					setRowMeasurePolicy.v(updaterLayout.b(), startHorizontalArrangement)
				}
				val rowDensity = composer.s(androidx.compose.ui.platform.h_2.d())
				val setRowDensity = layoutRowFactory.b()
				if (updaterLayout.a().P() || updaterLayout.a().a0() != rowDensity) {
					updaterLayout.a().k1(rowDensity)
					setRowDensity.v(updaterLayout.b(), rowDensity)
				}
				val rowLayoutDirection = composer.s(androidx.compose.ui.platform.h_2.g())
				val setRowLayoutDirection = layoutRowFactory.c()
				if (updaterLayout.a().P() || updaterLayout.a().a0() != rowLayoutDirection) {
					updaterLayout.a().k1(rowLayoutDirection)
					setRowLayoutDirection.v(updaterLayout.b(), rowLayoutDirection)
				}
				modifierNode.u(i1(composer, layoutNode), composer, 0)
				composer.Z0(2058660585)
				val summaryTextColor = ThemeTokens.textColor(composer, 0)
				val summaryTextStyle = getTypography().e()
				val summaryAlignment = d_2.Start
				val summaryWeightModifier = n0.a_4.a(flexibleModifier, 1f, true)
				val spacingLarge = 24f
				androidx.compose.ui.unit.h_2.p(spacingLarge)
				androidx.compose.ui.unit.h_2.p(12f)
				val summaryModifier = androidx.compose.foundation.layout.a0.b(summaryWeightModifier, spacingLarge, 12f)
				t.d(0x0L)
				t.d(0x0L)
				t.d(0x0L)
				androidx.compose.foundation.b0.b("Summary", summaryModifier, summaryTextColor, 0x0L, null, null,
					null, 0x0L, null, summaryAlignment, 0x0L, null, false, 0x0, null, summaryTextStyle, composer, 0x180006, 0x0,
					32248)
				// icon of the button that opens the component editor
				val settingsIcon = androidx.compose.ui.f1.b_2.b(2131230911,
					composer, 0)
				val settingsTint = y.a.a(ThemeTokens.iconTint(composer, 0))
				val settingsIconSize = 36f
				androidx.compose.ui.unit.h_2.p(settingsIconSize)
				// The tap handler uses the captured context to open the component editor in
				// Dashboard list mode.
				val settingsModifier = k.a(b0.p(flexibleModifier, settingsIconSize),
					false, null, null, null, null, null, null, {
						androidx.core.a.a.g(context2, EditComponentsActivity.createIntent(context2, ComponentListState.ListMode.Dashboard), null)
					}, composer, 0x60000, 0x7f)
				val settingsPadding = 6f
				androidx.compose.ui.unit.h_2.p(settingsPadding)
				val settingsIconModifier = androidx.compose.foundation.layout.a0.f(settingsModifier, settingsPadding)
				composer.a1(-816801035, "C(Image)P(2,5!1,4)")
				val settingsAlignment = androidx.compose.ui.b_2.a_4.d()
				val settingsContentScale = androidx.compose.ui.d1.a.a_4.a()
				androidx.compose.foundation.o.a(r.c(settingsIcon, composer, 0), settingsIconModifier, settingsAlignment,
					settingsContentScale, 1f, settingsTint, composer, 0x0, 0x0)
				composer.D()
				val spacingLargeExtra = 24f
				androidx.compose.ui.unit.h_2.p(spacingLargeExtra)
				q0.a(b0.q(flexibleModifier, spacingLargeExtra), composer, 6)
				composer.D()
				composer.B()
				composer.D()
				composer.D()
				composer.Z0(2058973172)
				// List order sets display order. An entry whose flag is off is skipped, a repeated
				// entry is drawn again, and an empty list leaves only the header and spacers.
				for (component in components.value) {
					val uiComponent = component.component
					when (uiComponent) {
						ComponentListState.ComponentType.Measurements -> {
							composer.Z0(-371617132)
							if (measurementsVisible.value) {
								composer.Z0(-371617104)
								composer.a1(-3686846, "C(remember)P(1)")
								val measuringChanged = composer.n(measuringState)
								var measuringHandler = composer.a0()
								// The handler is rebuilt only when a0() returns k1.a.a() or
								// n(measuringState) is true. Otherwise MeasurementsComponent keeps
								// the same lambda, which sets measuringState to the flag it
								// receives.
								if (measuringHandler == k1.a.a() || measuringChanged) {
									measuringHandler = { enabled: Boolean -> measuringState.value = enabled }
									composer.k1(measuringHandler)
								}
								composer.D()
								// Bits 3–4 of changedFlags become bits 1–2. The cast requires the
								// stored value to be that lambda.
								MeasurementsComponent(measurementsPresenter,
									false, measuringHandler as (Boolean) -> Unit, composer,
									changedFlags shr 0x2 and 0x6, 0x2)
							} else {
								// The hidden branch also takes its own key, so both paths are
								// followed by the same two D() calls.
								composer.Z0(-371616883)
							}
							composer.D()
							composer.D()

						}
						ComponentListState.ComponentType.Calories -> {
							composer.Z0(-371616815)
							if (caloriesVisible.value) {
								composer.Z0(-371616791)
								// Bits 5–6 of changedFlags are passed on as bits 1–2.
								CaloriesScreen.Content(caloriesViewModel,
									composer, changedFlags shr 0x4 and 6)
							} else {
								composer.Z0(-371616693)
							}
							composer.D()
							composer.D()

						}
						ComponentListState.ComponentType.HeartZone -> {
							composer.Z0(-371616624)
							if (heartZoneVisible.value) {
								composer.Z0(-371616601)
								// Bits 7–8 of changedFlags are passed on as bits 1–2.
								HeartRateZonesContent(heartRateViewModel,
									composer, changedFlags shr 0x6 and 6)
							} else {
								composer.Z0(-371616498)
							}
							composer.D()
							composer.D()

						}

						else -> {
							// Any other component type stops the whole pass with
							// NoWhenBranchMatchedException after Z0 and D.
							composer.Z0(-371626656)
							composer.D()
							throw NoWhenBranchMatchedException()
						}
					}
				}
				composer.D()
				val bottomSpacingLarge = 32f
				androidx.compose.ui.unit.h_2.p(bottomSpacingLarge)
				q0.a(b0.j(flexibleModifier, bottomSpacingLarge), composer, 6)
			}
		} else {
			// When skipped, only Q0() runs and nothing is drawn.
			composer.Q0()
		}
	}
}
