/*
 * Draws a bar chart with one vertical bar per Bar, spaced evenly from the left padding to the
 * right edge. Each bar's height is its value divided by maxValue. The bar with the largest value
 * is drawn in the highlight colour. A formatted duration runs upward beside each bar, and the
 * Bar's title is centred below it. setBars replaces both the bars and the scale, while resetValues
 * zeroes the values but keeps the titles and the scale.
 */
package com.calbevo.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.calbevo.R

class HistogramChart : View {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    private val typeface = Typeface.createFromAsset(context?.assets, "fonts/AvenirNextLTPro-Regular.otf")
    /**
     * A scale of 0 is treated as 1 when drawing.
     */
    private var maxValue = 0f
    private val barColor = ContextCompat.getColor(context, R.color.colorAccent)
    private val highlightColor = ContextCompat.getColor(context, R.color.colorHighLight)
    private val labelMargin = dpToPx(8f)

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = barColor
        strokeCap = Paint.Cap.ROUND
        // Bars are thick round-capped lines. gridPaint copies this paint, so the track behind each
        // bar has the same width and caps.
        strokeWidth = dpToPx(20f)
    }

    private val gridPaint = Paint(barPaint).apply {
        color = ContextCompat.getColor(context, R.color.pastel)
    }

    private val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.typeface = this@HistogramChart.typeface
        textSize = dpToPx(12f)
        color = Color.WHITE
    }

    private val valuePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.typeface = this@HistogramChart.typeface
        textSize = dpToPx(16f)
        color = barColor
    }


    private val bottomPadding = dpToPx(16f)

    private val bars = arrayListOf<Bar>()

    /**
     * formatDuration treats value as minutes: 125 gives "2h 5m", and 45 gives "45m" after trim
     * removes the leading space.
     */
    class Bar(val title: String, var value: Long) {
        fun formatDuration(): String {
            val hours = value / 60
            val minutes = value % 60
            return "${if (hours > 0) "${hours}h" else ""} ${minutes}m".trim()
        }
    }

    /**
     * Starts with five zero-valued bars on a scale of 1.
     */
    init {
        setBars(
            1f,
            Bar("Recovery", 0),
            Bar("Light", 0),
            Bar("Burn", 0),
            Bar("Fit", 0),
            Bar("Max", 0)
        )
    }

    fun resetValues() {
        bars.forEach {
            it.value = 0L
        }
        invalidate()
    }

    /**
     * The vararg bars are copied into the list, replacing any existing ones.
     */
    fun setBars(maxValue: Float, vararg bar: Bar) {
        this.maxValue = maxValue

        bars.clear()
        bars.addAll(bar)

        invalidate()
    }

    /**
     * The white fill comes after super.draw, so it paints over anything super.draw rendered.
     */
    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        canvas ?: return

        canvas.drawColor(Color.WHITE)

        // Dividing by bars.size - 1 puts the first bar at paddingLeft and the last at the right
        // content edge, so at least two bars are needed. Example: 400 px of content width and 5
        // bars give w = 100, with x at 0, 100, 200, 300 and 400.
        val w = (width - paddingLeft - paddingRight) / (bars.size - 1)
        // Half the stroke width, so the round caps stay inside the drawing area.
        val inset = barPaint.strokeWidth / 2

        // Leaves room at the bottom for bottomPadding and two label margins for the titles.
        val bottom = height - paddingBottom - inset - bottomPadding - labelMargin * 2
        val top = paddingTop + inset
        val barHeight = bottom - top

        // Picks the first bar with the strictly largest positive value, so ties go to the earlier
        // bar. If all values are 0, the result is -1 and nothing is highlighted.
        val highlightBar = run {
            var currentMax = 0L
            var currentMaxIndex = -1
            for (i in (0..(bars.size - 1))) {
                val bar = bars[i]
                if (bar.value > currentMax) {
                    currentMax = bar.value
                    currentMaxIndex = i
                }
            }
            currentMaxIndex
        }

        for (i in (0..(bars.size - 1))) {
            val bar = bars[i]

            val title = bar.formatDuration()

            val bounds = Rect()

            // The paints are shared, so their colour is reset for every bar.
            barPaint.color = if (highlightBar == i) highlightColor else barColor
            valuePaint.color = if (highlightBar == i) highlightColor else barColor

            titlePaint.getTextBounds(title, 0, title.length, bounds)

            // The duration text runs vertically, so its width and height are swapped
            val height = bounds.width().toFloat()
            val width = bounds.height().toFloat() / 2

            val x = paddingLeft + i * w.toFloat()
            // Example: with maxValue 100, value 25, top 10 and barHeight 200, y = 10 + 200 * 0.75
            // = 160.
            var y = (top + barHeight * (1 - bar.value / if (maxValue == 0f) 1f else maxValue))
            // Raises the bar top so the upward duration text, which is height long, fits between y
            // and bottom; every bar is therefore at least as tall as its label.
            if (y + height >= bottom) {
                y = bottom - height
            }

            // Nonzero bars extend 20% of the stroke width above y, while zero bars add nothing.
            val subStub = barPaint.strokeWidth * if (bar.value > 0) 0.2f else 0f

            val subStubTop = y - subStub

            canvas.drawLine(x, bottom, x, top, gridPaint)
            canvas.drawLine(x, bottom, x, if (subStubTop < top) top else subStubTop, barPaint)

            val path = Path()

            // The path runs from bottom to top, so the duration reads upward, offset right of the
            // bar by width.
            path.moveTo(x + width, bottom)
            path.lineTo(x + width, top)

            canvas.drawTextOnPath(title, path, 0f, 0f, titlePaint)

            // Centres the title under the bar, with its baseline one labelMargin above the view's
            // bottom.
            val titleWidth = valuePaint.measureText(bar.title)
            valuePaint.getTextBounds(bar.title, 0, bar.title.length, Rect())
            canvas.drawText(
                bar.title,
                (x - titleWidth / 2f),
                this.height - labelMargin,
                valuePaint
            )
        }
    }
}
