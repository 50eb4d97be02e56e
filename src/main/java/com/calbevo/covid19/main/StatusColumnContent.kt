package com.calbevo.covid19.main

import androidx.compose.foundation.layout.b0
import androidx.compose.foundation.layout.g_2
import androidx.compose.runtime.e0
import androidx.compose.runtime.h_2
import androidx.compose.runtime.i1
import androidx.compose.runtime.o
import androidx.compose.runtime.q1
import androidx.compose.runtime.x1
import androidx.compose.ui.d0
import androidx.compose.ui.e1.e_2
import androidx.compose.ui.e1.f_2
import androidx.compose.ui.graphics.b1.j_2
import androidx.compose.ui.graphics.b1.r
import androidx.compose.ui.graphics.y
import androidx.compose.ui.i0
import androidx.compose.ui.unit.t
import androidx.compose.ui.unit.u

import com.calbevo.theme.ThemeTokens

/**
 * A column with a status icon tinted by loading and, only while loading with known progress, a
 * percentage label. Both states are read on every call.
 */
internal class StatusColumnContent(
    private val loading: q1<Boolean>,
    private val progress: q1<Int?>,
) : (o<*>, Int) -> Unit {
    public override fun invoke(composer: o<*>, changed: Int) {
        // The body is skipped only when the low two bits of changed are 2 and U returns true.
        if (
            (changed and 3 xor 2) == 0 &&
            composer.U()
        ) {
            composer.Q0()
        } else {
            val alignments = androidx.compose.ui.b_2.a_4
            val horizontalAlignment = alignments.e()
            composer.a1(-1113031478, "C(Column)P(2,3,1)")
            val modifier = i0.b_5
            val measureBlocks = g_2.a(androidx.compose.foundation.layout.c_2.a_4.i(), horizontalAlignment, composer, 0)
            composer.a1(-478968060, "C(Layout)")
            val nodeHelper = e_2.a_4
            val constructor: () -> f_2 = nodeHelper.a()
            val materializer = d0.f(modifier)
            // The layout node can only be emitted through a node applier
            if (composer.K() !is h_2<*>) {
                e0.a()
            }
            composer.W0()
            val node: Any?
            if (composer.P()) {
                node = constructor()
                composer.w(node)
            } else {
                node = composer.l1()
            }
            val updater = x1(composer, node)
            val setMeasureBlocks = nodeHelper.d()
            val measureBlocksComposer = updater.a()
            // Each setter runs only when P() is true or the stored a0() value differs, so
            // identical measure blocks, density or direction are not reapplied.
            if (measureBlocksComposer.P() || measureBlocksComposer.a0() != measureBlocks) {
                measureBlocksComposer.k1(measureBlocks)
                setMeasureBlocks(updater.b(), measureBlocks)
            }
            val density = composer.s(androidx.compose.ui.platform.h_2.d())
            val setDensity = nodeHelper.b()
            val densityComposer = updater.a()
            if (densityComposer.P() || densityComposer.a0() != density) {
                densityComposer.k1(density)
                setDensity(updater.b(), density)
            }
            val layoutDirection = composer.s(androidx.compose.ui.platform.h_2.g())
            val setLayoutDirection = nodeHelper.c()
            val layoutDirectionComposer = updater.a()
            if (layoutDirectionComposer.P() || layoutDirectionComposer.a0() != layoutDirection) {
                layoutDirectionComposer.k1(layoutDirection)
                setLayoutDirection(updater.b(), layoutDirection)
            }
            materializer(i1(composer, node), composer, 0)
            composer.Z0(2058660585)
            val columnScope = androidx.compose.foundation.layout.h_2.a_4
            val icon: j_2 = androidx.compose.ui.f1.b_2.b(2131230861, composer, 0)
            val colorFilters = y.a
            // Each branch calls Z0 with its own key before the shared D; keep the keys distinct.
            val tint = if (loading.value) {
                composer.Z0(-1084062301)
                ThemeTokens.getActiveColor(composer, 0)
            } else {
                composer.Z0(-1084062265)
                ThemeTokens.getInactiveColor(composer, 0)
            }
            composer.D()
            val colorFilter = colorFilters.a(tint)
            val size = b0.q(modifier, androidx.compose.ui.unit.h_2.p(32f))
            val contentScale = androidx.compose.ui.d1.a.a_4.a()
            // Group of the inlined image call
            composer.a1(-816801035, "C(Image)P(2,5!1,4)")
            val alignment = alignments.d()
            androidx.compose.foundation.o.a(
                r.c(icon, composer, 0),
                size,
                alignment,
                contentScale,
                1.0f,
                colorFilter,
                composer, 24, 0
            )
            composer.D()
            // Percentage label only while active and a value is known
            if (
                loading.value &&
                progress.value != null
            ) {
                composer.Z0(-1084062005)
                // Any Int is shown as is: 42 gives "42%", 0 gives "0%" and 150 gives "150%". Only
                // null hides the label.
                val text = "${progress.value}%"
                val textColor = ThemeTokens.getCardBorderColor(composer, 0)
                val fontSize = u.c(12)
                androidx.compose.foundation.b0.b(
                    text, null, textColor,
                    fontSize, null, null, null, t.d(0L), null, null,
                    t.d(0L), null, false, 0,
                    null, null, composer, 384, 0, 65522
                )
                composer.D()
            } else {
                // The empty branch still calls Z0 and D, so both branches make the same calls.
                composer.Z0(-1084061910)
                composer.D()
            }
            // These four calls pair in reverse order with Z0, W0 and the two a1 calls above; keep
            // that order.
            composer.D()
            composer.B()
            composer.D()
            composer.D()
        }
    }

}
