/*
 * Draws a heart-rate line chart. setBpms copies the readings into a float sample list, thinning
 * long lists to about maxSamples, and invalidates. onSizeChanged sizes plotRect, leaving a left
 * column for grid labels and a bottom strip for time labels, and builds the curve's gradient
 * shader. onDraw then draws a white background, grid lines spaced in multiples of gridStep, the
 * time labels, and a smoothed path through the samples. plotRect stays empty until the first
 * onSizeChanged, so layout must happen before drawing gives sensible positions.
 */
package com.calbevo.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.calbevo.R
import com.calbevo.curve.smoothPath
import com.calbevo.util.PointMath.FPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HRChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * setBpms keeps every reading below this count; longer lists are thinned to about this many
     * samples.
     */
    private val maxSamples = 50
    private val edgeSampleCount = 2

    private val textSize = dpToPx(12f)
    private val smallTextSize = dpToPx(8f)

    private val strokeWidth = dpToPx(1f)
    private val padding = dpToPx(6f)

    private val smoothness = 0.7f
    /**
     * Grid spacing in bpm units; onDraw declares a local gridStep that shadows it, so the field is
     * reached there as this.gridStep.
     */
    private val gridStep = 40
    /**
     * Raw pixels, unlike the other sizes, which go through dpToPx.
     */
    private val curveStrokeWidth = 15f

    val font: Typeface = Typeface.create(
        Typeface.createFromAsset(context.assets, "fonts/AvenirNextLTPro-Regular.otf"),
        Typeface.BOLD
    )

    private val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = font
        textSize = this@HRChart.textSize
        color = Color.parseColor("#9CB2EB")
    }
    private val smallTextPaint: Paint = Paint(textPaint).apply {
        textSize = this@HRChart.smallTextSize
    }
    private val gridPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.pastel)
        strokeWidth = this@HRChart.strokeWidth
    }
    private val curvePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = curveStrokeWidth
        color = -(1 shl 23)
    }


    private val plotRect = Rect()
    /**
     * Reserves the width of a three-digit label plus padding on both sides, left of plotRect.
     */
    private val labelWidth = textPaint.measureText("999") + padding * 2

    private val samples = arrayListOf<Float>()
    private val curvePath = Path()
    /**
     * Placeholder until setStartTime is called.
     */
    private var startTimeText = "--:--"
    private var bottomInset = 0f

    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    init {
        setBpms(arrayListOf())
    }


    /**
     * Offset 0 puts the line at the top of the plot and 1 at the bottom, because y is measured
     * from paddingTop, which is also plotRect.top. The text is right-aligned one padding left of
     * the plot and centred vertically on the line.
     */
    private fun drawGridLabel(canvas: Canvas, text: String, offset: Float) {
        val y = plotRect.height() * offset + paddingTop
        val bounds = Rect()

        textPaint.getTextBounds(text, 0, text.length, bounds)

        canvas.drawText(
            text,
            plotRect.left - padding - bounds.width(), y + bounds.height() / 2f,
            textPaint
        )
        canvas.drawLine(
            plotRect.left.toFloat(),
            y,
            plotRect.right.toFloat(),
            y,
            gridPaint
        )
    }

    private fun toPoints(minBpm: Float, maxBpm: Float): Array<FPoint> {
        return Array(samples.size) { i -> toPoint(i, samples.size, samples[i], minBpm, maxBpm) }
    }

    /**
     * x spreads indices evenly across the plot width, and y inverts bpm so larger values sit
     * higher. Example: with count 3, i 1 lands at the horizontal middle, and bpm equal to minBpm
     * lands on the plot bottom. count must exceed 1 and maxBpm must exceed minBpm; onDraw ensures
     * both.
     */
    private fun toPoint(i: Int, count: Int, bpm: Float, minBpm: Float, maxBpm: Float): FPoint {
        return FPoint(
            plotRect.left + i.toFloat() / (count - 1) * plotRect.width(),
            plotRect.height() - (bpm - minBpm) / (maxBpm - minBpm) * plotRect.height() + plotRect.top
        )
    }

    /**
     * Example of the thinning branch: with 98 readings, step = 96 / 48 = 2, so indices 0, 2, ...,
     * 94 are taken (48 values), then indices 96 and 97, giving 50 samples.
     */
    fun setBpms(bpms: ArrayList<Int>) {
        samples.clear()

        if (bpms.size < maxSamples) {
            bpms.forEach {
                samples.add(it.toFloat())
            }
        } else {
            // Sample the list evenly, then always keep the last few values
            val step = (bpms.size - edgeSampleCount).toFloat() / (maxSamples - edgeSampleCount)
            var value = 0f
            while (value < bpms.size - edgeSampleCount) {
                samples.add(bpms[value.toInt()].toFloat())
                value += step
            }
            for (j in (edgeSampleCount - 1) downTo 0) {
                samples.add(bpms[bpms.size - j - 1].toFloat())
            }
        }

        invalidate()
    }

    /**
     * The "Now" label is right-aligned to the plot's right edge, with its baseline at the bottom
     * padding.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return


        canvas.drawColor(Color.WHITE)

        canvas.drawText(
            "Now",
            plotRect.right - smallTextPaint.measureText("Now"),
            height - paddingBottom.toFloat(),
            smallTextPaint
        )

        // With zero or one sample, there is no line to draw, so a fixed 40/80/120 grid is shown
        // and the start time is not drawn.
        if (samples.size <= 1) {
            drawGridLabel(canvas, "120", 0f)
            drawGridLabel(canvas, "80", 0.5f)
            drawGridLabel(canvas, "40", 1f)
            return
        }

        val minBpm = samples.minOrNull() ?: 0f
        val maxBpm = samples.maxOrNull() ?: 0f


        // The grid starts at minBpm rounded down to a multiple of gridStep and ends at the next
        // multiple strictly above maxBpm. Example: minBpm 63 and maxBpm 142 give bounds 40 and
        // 160, so there are 4 lines. A local step of 1/3 places labels 40, 80, 120 and 160 at
        // offsets 1, 2/3, 1/3 and 0.
        val minGridOffset = minBpm - minBpm % gridStep
        val maxGridOffset = ((maxBpm.toInt() / gridStep + 1) * gridStep).toFloat()
        val gridLineCount = (1 + (maxGridOffset - minGridOffset) / gridStep).toInt()
        val gridStep = 1f / (gridLineCount - 1)

        for (i in 0 until gridLineCount) {
            drawGridLabel(
                canvas,
                (minGridOffset + this.gridStep * i).toInt().toString(),
                1f - i * gridStep
            )
        }

        canvas.drawText(
            startTimeText,
            plotRect.left.toFloat(),
            height - paddingBottom.toFloat(),
            smallTextPaint
        )

        // Points are scaled to the grid bounds rather than the data extremes, so the curve lines
        // up with the grid labels.
        val points = toPoints(minGridOffset, maxGridOffset)

        if (points.isEmpty()) {
            return
        }

        // The path starts at the first point, and that point is also passed to smoothPath as
        // currentPathPoint along with all points and the smoothness factor.
        val p0 = points[0]
        curvePath.reset()
        curvePath.moveTo(p0.x, p0.y)
        curvePath.smoothPath(
            points = points,
            k = smoothness,
            currentPathPoint = p0,
            applyFlatCurve = true
        )
        canvas.drawPath(curvePath, curvePaint)

    }

    /**
     * bottomInset is twice the height of a digit in the small font, which makes room for the time
     * labels under the plot. The shader is built here because it needs plotRect's bounds. It is a
     * three-stop vertical gradient, so the curve's colour depends on its height, not on its
     * horizontal position.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val rect = Rect()
        smallTextPaint.getTextBounds("9", 0, 1, rect)
        bottomInset = 2 * rect.height().toFloat()

        plotRect.set(
            (paddingLeft + labelWidth).toInt(),
            paddingTop,
            w - paddingRight,
            (h - paddingBottom - bottomInset).toInt()
        )

        curvePaint.shader = LinearGradient(
            plotRect.left.toFloat(),
            plotRect.top.toFloat(),
            plotRect.left.toFloat(),
            plotRect.bottom.toFloat(),
            intArrayOf(Color.parseColor("#FF0000"), Color.parseColor("#3B68D4"), Color.parseColor("#F4F4F4")),
            floatArrayOf(0f, 0.5f, 1f),
            Shader.TileMode.CLAMP
        )

        invalidate()
    }

    /**
     * Formats epoch milliseconds as hours and minutes in the default locale and time zone. The
     * label only appears when there are at least two samples.
     */
    fun setStartTime(startTime: Long) {
        startTimeText = timeFormat.format(Date(startTime))
        invalidate()
    }
}
