package com.calbevo.theme

import androidx.compose.foundation.g0.f_2
import androidx.compose.foundation.g0.g_2
import androidx.compose.foundation.layout.a0
import androidx.compose.foundation.layout.b0
import androidx.compose.foundation.m
import androidx.compose.material.p1
import androidx.compose.material.q1
import androidx.compose.material.s0
import androidx.compose.runtime.o
import androidx.compose.ui.graphics.u0
import androidx.compose.ui.graphics.x
import androidx.compose.ui.graphics.z
import androidx.compose.ui.i0
import androidx.compose.ui.unit.h_2

/**
 * Every getter that takes a composer calls composer.a1 with its own key on entry and exactly one
 * composer.D before returning. When one getter calls another, as getCardModifier does with
 * getCardShape, the inner pair nests inside the outer one, so a1 and D calls must stay balanced on
 * every path.
 */
object ThemeTokens {
    fun getHintColor(composer: o<*>, changed: Int): Long {
        composer.a1(-814680631, "C")
        // Pink is returned whatever m.a reports. getSecondaryTextColor, getTitleColor and
        // getBodyTextColor behave the same way.
        m.a(composer, 0)
        val color = Pink
        composer.D()
        return color
    }

    fun getSecondaryTextColor(composer: o<*>, changed: Int): Long {
        composer.a1(-1740259871, "C")
        m.a(composer, 0)
        val color = Pink
        composer.D()
        return color
    }

    fun getBorderColor(composer: o<*>, changed: Int): Long {
        composer.a1(-635562804, "C")
        val color = if (!m.a(composer, 0)) Teal else x.i.h()
        composer.D()
        return color
    }

    fun getIconTint(composer: o<*>, changed: Int): Long {
        composer.a1(1816726451, "C")
        // There is no m.a check here, so the tint always follows the j() value of s0.a.a(composer,
        // 0).
        val color = s0.a.a(composer, 0).j()
        composer.D()
        return color
    }

    fun getDividerColor(composer: o<*>, changed: Int): Long {
        composer.a1(-1310571246, "C")
        val color = Amber
        composer.D()
        return color
    }

    /**
     * This is the only getter with no composer parameter and no a1/D pair.
     */
    fun getPaleGrayColor(): Long {
        return z.c(0xFFF2F2F7)
    }

    fun getButtonColors(composer: o<*>, changed: Int): p1 {
        composer.a1(-451901985, "C")
        val colors = q1.a.a(Amber, 0L, 0.0f, Gray, Slate, 0.5f, 0L, 0L, 0L, 0L, composer, 8070, 966)
        composer.D()
        return colors
    }

    fun getSubtitleColor(composer: o<*>, changed: Int): Long {
        composer.a1(271344452, "C")
        val color = if (!m.a(composer, 0)) x.i.h() else Teal
        composer.D()
        return color
    }

    fun getCardBorderColor(composer: o<*>, changed: Int): Long {
        composer.a1(1227945541, "C")
        val color = if (!m.a(composer, 0)) x.i.a() else x.i.h()
        composer.D()
        return color
    }

    fun getHighlightColor(composer: o<*>, changed: Int): Long {
        composer.a1(-418325188, "C")
        // The false case returns White, whose fourth component is 0.9f. The true case passes Teal
        // and 0.9f to x.m.
        val color = if (!m.a(composer, 0)) White else x.m(Teal, 0.9f, 0.0f, 0.0f, 0.0f, 14, null)
        composer.D()
        return color
    }

    fun getPrimaryColor(composer: o<*>, changed: Int): Long {
        composer.a1(1977152639, "C")
        val color = if (!m.a(composer, 0)) x.i.h() else Teal
        composer.D()
        return color
    }

    fun getPrimaryVariantColor(composer: o<*>, changed: Int): Long {
        composer.a1(-2014648661, "C")
        val color = if (!m.a(composer, 0)) x.i.h() else Teal
        composer.D()
        return color
    }

    // Light theme draws a shadow; dark theme draws a 1dp border with no shadow.
    fun getCardModifier(composer: o<*>, changed: Int): i0 {
        composer.a1(-1422154976, "C")
        val modifier: i0
        // Both branches build the same base, a0.b with 16 and 8. The false branch passes 16 to
        // y0.b_2.b. The true branch first adds d_2.c with width 1 and x.i.h(), then passes 0. The
        // two Z0 keys differ, and each branch is matched by its own D before the outer D.
        if (!m.a(composer, 0)) {
            composer.Z0(-1422154940)
            val padded = a0.b(b0.h(i0.b_5, 0.0f, 1, null), h_2.p(16f), h_2.p(8f))
            // getCardShape is called three times per branch. Each call returns a g_2.c shape of 20
            // and adds its own nested a1/D pair.
            modifier = androidx.compose.foundation.b_2.a(
                androidx.compose.ui.y0.b_2.b(padded, h_2.p(16f), getCardShape(composer, 0), false, 0.0f, 12, null),
                getPrimaryVariantColor(composer, 0), getCardShape(composer, 0))
            composer.D()
        } else {
            composer.Z0(-1422154742)
            val padded = a0.b(b0.h(i0.b_5, 0.0f, 1, null), h_2.p(16f), h_2.p(8f))
            val bordered = androidx.compose.foundation.d_2.c(padded, h_2.p(1f), x.i.h(), getCardShape(composer, 0))
            modifier = androidx.compose.foundation.b_2.a(
                androidx.compose.ui.y0.b_2.b(bordered, h_2.p(0f), getCardShape(composer, 0), false, 0.0f, 12, null),
                getPrimaryVariantColor(composer, 0), getCardShape(composer, 0))
            composer.D()
        }
        composer.D()
        return modifier
    }

    fun getCheckedColor(composer: o<*>, changed: Int): Long {
        composer.a1(1098262237, "C")
        val color = if (!m.a(composer, 0)) x.i.a() else x.i.h()
        composer.D()
        return color
    }

    fun getTitleColor(composer: o<*>, changed: Int): Long {
        composer.a1(-1357997898, "C")
        m.a(composer, 0)
        val color = Pink
        composer.D()
        return color
    }

    fun getCardShape(composer: o<*>, changed: Int): u0 {
        composer.a1(-1345385854, "C")
        val shape: f_2 = g_2.c(h_2.p(20f))
        composer.D()
        return shape
    }

    fun getSelectedColor(composer: o<*>, changed: Int): Long {
        composer.a1(-1043107466, "C")
        val color = if (!m.a(composer, 0)) x.i.a() else x.i.h()
        composer.D()
        return color
    }

    fun getBodyTextColor(composer: o<*>, changed: Int): Long {
        composer.a1(-1814965320, "C")
        m.a(composer, 0)
        val color = Pink
        composer.D()
        return color
    }

    fun getMutedColor(composer: o<*>, changed: Int): Long {
        composer.a1(2066426117, "C")
        m.a(composer, 0)
        val color = GainsBoro
        composer.D()
        return color
    }

    fun getShadowColor(composer: o<*>, changed: Int): Long {
        composer.a1(1941945328, "C")
        val color = if (!m.a(composer, 0)) x.i.a() else x.i.h()
        composer.D()
        return color
    }

    fun getSurfaceColor(composer: o<*>, changed: Int): Long {
        composer.a1(1283757862, "C")
        val color = if (!m.a(composer, 0)) x.i.c() else x.i.d()
        composer.D()
        return color
    }

    fun getTrackColor(composer: o<*>, changed: Int): Long {
        composer.a1(193050634, "C")
        val color = if (!m.a(composer, 0)) x.i.h() else Teal
        composer.D()
        return color
    }

    fun getOutlineColor(composer: o<*>, changed: Int): Long {
        composer.a1(216505175, "C")
        val color = if (!m.a(composer, 0)) x.i.h() else Teal
        composer.D()
        return color
    }

    // Light theme draws a shadow; dark theme draws a 1dp border.
    fun getInputModifier(composer: o<*>, changed: Int): i0 {
        composer.a1(-473706431, "C")
        // A single 12 shape serves both branches and all its uses. getCardModifier instead calls
        // getCardShape, which gives 20, on every use.
        val shape: f_2 = g_2.c(h_2.p(12f))
        val modifier: i0
        if (!m.a(composer, 0)) {
            composer.Z0(-473706325)
            val base = b0.h(a0.c(i0.b_5, h_2.p(16f), 0.0f, 2, null), 0.0f, 1, null)
            modifier = androidx.compose.foundation.b_2.a(
                androidx.compose.ui.y0.b_2.b(base, h_2.p(8f), shape, false, 0.0f, 12, null),
                getOutlineColor(composer, 0), shape)
            composer.D()
        } else {
            composer.Z0(-473706085)
            val base = b0.h(a0.c(i0.b_5, h_2.p(16f), 0.0f, 2, null), 0.0f, 1, null)
            // This branch skips y0.b_2.b entirely and hands a d_2.c border of width 1 with x.i.h()
            // to b_2.a.
            modifier = androidx.compose.foundation.b_2.a(
                androidx.compose.foundation.d_2.c(base, h_2.p(1f), x.i.h(), shape),
                getOutlineColor(composer, 0), shape)
            composer.D()
        }
        composer.D()
        return modifier
    }

    fun getDisabledColor(composer: o<*>, changed: Int): Long {
        composer.a1(1027702064, "C")
        val color = x.i.h()
        composer.D()
        return color
    }

    fun getDarkPurpleColor(composer: o<*>, changed: Int): Long {
        composer.a1(1762844307, "C")
        // This is a fixed literal that does not depend on m.a, as in getLightGrayColor.
        val color = z.c(0xFF5B4F7A)
        composer.D()
        return color
    }

    fun getLightGrayColor(composer: o<*>, changed: Int): Long {
        composer.a1(961263417, "C")
        val color = z.c(0xFFF4F4F4)
        composer.D()
        return color
    }

    fun getForegroundColor(composer: o<*>, changed: Int): Long {
        composer.a1(-786343350, "C")
        val color = x.i.h()
        composer.D()
        return color
    }

    fun getCaptionColor(composer: o<*>, changed: Int): Long {
        composer.a1(1503615686, "C")
        // This delegates to getBodyTextColor, so it yields Pink, and that call's a1/D pair sits
        // inside this one.
        val color = getBodyTextColor(composer, 0)
        composer.D()
        return color
    }

    fun getPlaceholderColor(composer: o<*>, changed: Int): Long {
        composer.a1(898600975, "C")
        val color: Long
        // In the true branch, D comes before x.i.a() is read, since no composer call happens
        // there. The false branch keeps getBodyTextColor between Z0 and D.
        if (!m.a(composer, 0)) {
            composer.Z0(898601011)
            color = getBodyTextColor(composer, 0)
            composer.D()
        } else {
            composer.Z0(898601039)
            composer.D()
            color = x.i.a()
        }
        composer.D()
        return color
    }

    fun getIndicatorColor(composer: o<*>, changed: Int): Long {
        composer.a1(1841674678, "C")
        val color = if (!m.a(composer, 0)) x.i.a() else Pink
        composer.D()
        return color
    }

    fun getSheetColor(composer: o<*>, changed: Int): Long {
        composer.a1(-1539062964, "C")
        val color: Long
        // In the false branch, D runs before OffWhite is taken. The true branch reads
        // s0.a.a(composer, 0).n() between Z0 and D.
        if (!m.a(composer, 0)) {
            composer.Z0(-1539062928)
            composer.D()
            color = OffWhite
        } else {
            composer.Z0(-1539062892)
            color = s0.a.a(composer, 0).n()
            composer.D()
        }
        composer.D()
        return color
    }

    fun getToggleColor(composer: o<*>, changed: Int): Long {
        composer.a1(729201877, "C")
        val color = if (!m.a(composer, 0)) Teal else Pink
        composer.D()
        return color
    }

    fun getContentColor(composer: o<*>, changed: Int): Long {
        composer.a1(-271608891, "C")
        val color = if (!m.a(composer, 0)) x.i.a() else x.i.h()
        composer.D()
        return color
    }

    fun getSecondaryIconColor(composer: o<*>, changed: Int): Long {
        composer.a1(1847484424, "C")
        val color = if (!m.a(composer, 0)) x.i.d() else Pink
        composer.D()
        return color
    }

    fun getAccentColor(composer: o<*>, changed: Int): Long {
        composer.a1(-2092488531, "C")
        val color = if (!m.a(composer, 0)) Teal else x.i.h()
        composer.D()
        return color
    }
}
