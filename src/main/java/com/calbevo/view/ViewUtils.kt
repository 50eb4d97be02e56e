/*
 * Converts dp to pixels by scaling with the screen's densityDpi over the 160-dpi baseline.
 */
package com.calbevo.view

import android.util.DisplayMetrics
import android.view.View

fun View.dpToPx(dp: Float) = dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
