package com.calbevo.dashboard.compose

import androidx.compose.foundation.layout.b0
import androidx.compose.foundation.layout.i_2
import androidx.compose.foundation.layout.n
import androidx.compose.material.p0
import androidx.compose.runtime.State
import androidx.compose.runtime.k1
import androidx.compose.runtime.o
import androidx.compose.ui.f1.b_2
import androidx.compose.ui.graphics.b1.r
import androidx.compose.ui.graphics.y
import androidx.compose.ui.i0
import androidx.compose.ui.unit.h_2
import androidx.compose.ui.unit.u
import com.calbevo.theme.ThemeTokens

/**
 * Constrained content with two icon buttons and, while running, the progress percentage.
 */
internal class ButtonRowContent(
    private val onPrimaryClick: () -> Unit,
    private val dirty: Int,
    private val onSecondaryClick: () -> Unit,
    private val isRunning: State<Boolean>,
    private val progress: State<Int?>
) : Function3<n, o<*>, Int, Unit> {

    /**
     * Uses refs a, b and c from one layoutScope.e() set, and the child at progressRef is added
     * only while running with a non-null progress.
     */
    override fun invoke(layoutScope: n, composer: o<*>, changed: Int) {
        val refs = layoutScope.e()
        val primaryRef = refs.a()
        val secondaryRef = refs.b()
        val progressRef = refs.c()
        val dp = h_2.p(24.0f)
        val modifier = i0.b_5
        // The constraint lambda here captures secondaryRef, so a new lambda is made on every
        // invoke. Only bits 7–8 of dirty are passed on, moved to bits 1–2 and combined with 0x600.
        // For dirty = 0x1C0, 448 shr 6 = 7 and 7 and 6 = 6, giving 0x606.
        p0.a(
            onPrimaryClick,
            layoutScope.c(
                b0.i(modifier, dp),
                primaryRef
            ) { graphicsLayer: i_2 ->
                i_2.l.c(graphicsLayer.k(), graphicsLayer.h().f(), 0.0f, 2, null)
                i_2.l.c(graphicsLayer.e(), graphicsLayer.h().b(), 0.0f, 2, null)
                i_2.m.d(graphicsLayer.f(), secondaryRef.e(), 0.0f, 2, null)
            },
            false,
            null,
            androidx.compose.runtime.z1.b_2.c(
                composer,
                -819892739,
                true,
                null,
                { iconComposer: o<*>, iconChanged: Int ->
                    if (((iconChanged and 3) xor 2) == 0 && iconComposer.U()) {
                        iconComposer.Q0()
                    } else {
                        val icon = b_2.b(2131230901, iconComposer, 0)
                        val colorFilter = y.a.a(ThemeTokens.getCardBorderColor(iconComposer, 0))
                        val iconModifier = b0.p(i0.b_5, h_2.p(20.0f))
                        iconComposer.a1(-816801035, "C(Image)P(2,5!1,4)")
                        val alignment = androidx.compose.ui.b_2.a_4.d()
                        val contentScale = androidx.compose.ui.d1.a.a_4.a()
                        androidx.compose.foundation.o.a(
                            r.c(icon, iconComposer, 0),
                            iconModifier,
                            alignment,
                            contentScale,
                            1.0f,
                            colorFilter,
                            iconComposer,
                            24,
                            0
                        )
                        iconComposer.D()
                    }
                }
            ),
            composer,
            dirty shr 6 and 6 or 0x600,
            12
        )
        // This uses the same 24.0f dp value as the modifier at the onPrimaryClick call.
        val fillMaxWidth2 = b0.i(modifier, dp)
        composer.a1(-3687207, "C(remember)")
        var rememberedValue2 = composer.a0()
        // The lambda reads only its parameter and no captured value, so building it once and
        // taking it from a0() on later passes cannot go stale.
        if (rememberedValue2 == k1.a.a()) {
            rememberedValue2 = { graphicsLayer2: i_2 ->
                i_2.l.c(graphicsLayer2.k(), graphicsLayer2.h().f(), 0.0f, 2, null)
                i_2.l.c(graphicsLayer2.e(), graphicsLayer2.h().b(), 0.0f, 2, null)
                i_2.m.d(graphicsLayer2.f(), graphicsLayer2.h().c(), 0.0f, 2, null)
            }
            composer.k1(rememberedValue2)
        }
        composer.D()
        // The flags follow the same scheme with bits 11–12 of dirty. For dirty = 0x800, 2048 shr
        // 10 = 2 and 2 and 6 = 2, giving 0x602.
        p0.a(
            onSecondaryClick,
            layoutScope.c(
                fillMaxWidth2,
                secondaryRef,
                rememberedValue2 as (i_2) -> Unit
            ),
            false,
            null,
            androidx.compose.runtime.z1.b_2.c(
                composer,
                -819893418,
                true,
                null,
                { iconComposer: o<*>, iconChanged: Int ->
                    if (((iconChanged and 3) xor 2) == 0 && iconComposer.U()) {
                        iconComposer.Q0()
                    } else {
                        val icon = b_2.b(2131230861, iconComposer, 0)
                        val tint = y.a
                        // Each branch calls Z0 with its own key, so the D() below is reached
                        // exactly once either way.
                        val color = if (isRunning.value) {
                            iconComposer.Z0(-2105580575)
                            ThemeTokens.getRunningIconColor(iconComposer, 0)
                        } else {
                            iconComposer.Z0(-2105580539)
                            ThemeTokens.getIdleIconColor(iconComposer, 0)
                        }
                        iconComposer.D()
                        val colorFilter = tint.a(color)
                        val iconModifier = b0.q(i0.b_5, h_2.p(36.0f))
                        val contentScale = androidx.compose.ui.d1.a.a_4.a()
                        iconComposer.a1(-816801035, "C(Image)P(2,5!1,4)")
                        val alignment = androidx.compose.ui.b_2.a_4.d()
                        androidx.compose.foundation.o.a(
                            r.c(icon, iconComposer, 0),
                            iconModifier,
                            alignment,
                            contentScale,
                            1.0f,
                            colorFilter,
                            iconComposer,
                            24,
                            0
                        )
                        iconComposer.D()
                    }
                }
            ),
            composer,
            dirty shr 10 and 6 or 0x600,
            12
        )
        // The text appears only while running with a non-null progress. A progress of 0 still
        // shows "0%", and 42 shows "42%".
        if (isRunning.value && progress.value != null) {
            composer.Z0(757916411)
            val text = progress.value.toString() + "%"
            val color = ThemeTokens.getCardBorderColor(composer, 0)
            val fontSize = u.c(12)
            // All three links point at secondaryRef, so this text is positioned relative to the
            // child at the onSecondaryClick call.
            val textModifier = layoutScope.c(
                modifier,
                progressRef
            ) { graphicsLayer3: i_2 ->
                i_2.l.c(graphicsLayer3.k(), secondaryRef.b(), 0.0f, 2, null)
                i_2.m.d(graphicsLayer3.i(), secondaryRef.e(), 0.0f, 2, null)
                i_2.m.d(graphicsLayer3.f(), secondaryRef.c(), 0.0f, 2, null)
            }
            androidx.compose.foundation.b0.b(
                text,
                textModifier,
                color,
                fontSize,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                null,
                false,
                0,
                null,
                null,
                composer,
                384,
                0,
                65520
            )
        } else {
            // The else branch still calls Z0, with a different key, so both paths reach the D()
            // below.
            composer.Z0(757916973)
        }
        composer.D()
    }
}
