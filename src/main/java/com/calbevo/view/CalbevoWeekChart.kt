package com.calbevo.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.calbevo.R
import com.calbevo.curve.smoothPath
import com.calbevo.util.PointMath.FPoint
import com.calbevo.util.PointMath

import java.security.InvalidParameterException
import java.util.Collections

import kotlin.math.max
import kotlin.math.min

class CalbevoWeekChart : View {

  // Global vals and vars

  private var graphTop = 0f
  private var touchEnabled = false
  private var touchRadius = 0f
  private var pathLength = 0f
  private val dayCount = 7
  private val animatorSet = AnimatorSet()

  // Visual definitions

  private var curveTension = 0.7f
  private var minRadius = 7f
  private var maxRadius = 10f
  private var outerRadius = 12f
  private var dropOffset = 8f
  private var aspectRatio = 1.07f

  init {
    touchRadius = dpToPx(30f)
  }

  // Animation definitions

  private var phaseDuration = 2000L
  private var gradientDuration = 400L

  // Resources and attributes

  private lateinit var phaseAnimator: ObjectAnimator
  private lateinit var gradientAnimator: ObjectAnimator
  private var values: java.util.ArrayList<Long> = arrayListOf()
  private var weekDaysNames: Array<String> = arrayOf()
  private var labels: java.util.ArrayList<String> = arrayListOf()
  private val linePaint = Paint()
  private val pointPaint = Paint()
  private val outerCirclePaint = Paint()
  private val weekDayTextPaint = Paint()
  private val valueTextPaint = Paint()
  private val highlightPaint = Paint()
  private val fillPaint = Paint()
  private val linePath = Path()
  private val fillPath = Path()

  private var points: Array<FPoint> = arrayOf()
  private var alphas: Array<Int> = arrayOf()
  private var radii: Array<Float> = arrayOf()
  private var basePoints: Array<FPoint> = arrayOf()
  private var labelPoints: Array<FPoint> = arrayOf()
  private var valuePoints: Array<FPoint> = arrayOf()
  private var labelBounds: Array<RectF> = arrayOf()

  // Attributes definition //

  private var gradientStartColor = 0

  var calbevoWeekChartLabelFormatter: ((Long) -> String)? = null

  set(value) {
    field = value
  }

  private var gradientEndColor = 0
  private var pointColor = 0
  private var outlineColor = 0
  private var labelColor = 0
  private var baselineOffset = 0f
  private var topPadding = 0f
  private var bottomPadding = 0f
  private var lineWidth = 0f
  private var valueTextSize = 0f
  private var weekDayTextSize = 0f
  private var valueOffset = 0f
  private var labelPadding = 0f

  // Init //

  constructor(context: Context?, attrs: AttributeSet?)
    : super(context, attrs) {
    val a = context?.theme
      ?.obtainStyledAttributes(attrs, R.styleable.CalbevoWeekChart, 0, 0)

    gradientStartColor = a?.getColor(6, 0) ?: 0
    gradientEndColor = a?.getColor(0, 0) ?: 0
    pointColor = a?.getColor(1, 0) ?: 0
    outlineColor = a?.getColor(4, 0) ?: 0
    labelColor = a?.getColor(11, 0) ?: 0

    baselineOffset = a?.getDimension(10, 0f) ?: 0f
    topPadding = a?.getDimension(3, 0f) ?: 0f
    bottomPadding = a?.getDimension(2, 0f) ?: 0f
    lineWidth = a?.getDimension(5, 0f) ?: 0f
    valueTextSize = a?.getDimension(9, 0f) ?: 0f
    weekDayTextSize = a?.getDimension(12, 0f) ?: 0f
    valueOffset = a?.getDimension(7, 0f) ?: 0f
    labelPadding = a?.getDimension(8, 0f) ?: 0f
    a?.recycle()

    // Animators

    phaseAnimator =
        ObjectAnimator.ofFloat(this, "phase", 1f, -0.125f)
    // The property names "phase" and "gradientPhase" resolve to setPhase and setGradientPhase by
    // reflection. This is why those setters look unused.
    gradientAnimator = ObjectAnimator.ofInt(this, "gradientPhase", 0, 255)
    phaseAnimator.duration = phaseDuration
    gradientAnimator.duration = gradientDuration
    // The gradient fades in only after the line and points have finished.
    animatorSet.play(phaseAnimator).before(gradientAnimator)

    initArrays()
  }

  // Init points, labels etc //

  private fun initArrays() {
    // points has one slot more than the other arrays, for the off-screen end point.
    points = Array(dayCount + 1) { FPoint(0f, 0f) }
    alphas = Array(dayCount) { 0 }
    radii = Array(dayCount) { 0f }
    basePoints = Array(dayCount) { FPoint(0f, 0f) }
    labelPoints = Array(dayCount) { FPoint(0f, 0f) }
    valuePoints = Array(dayCount) { FPoint(0f, 0f) }
    labelBounds = Array(dayCount) { RectF(0f, 0f, 0f, 0f) }
  }

  // Set points etc //

  private fun startPathAt(firstVisiblePoint: FPoint, step: Float): FPoint {

    // The path starts two steps left of the first point. For example, width 700 gives a step of
    // 100, the first x is 50 and the start x is -150, so the curve enters from off-screen.
    val b = FPoint(firstVisiblePoint.x - 2 * step, firstVisiblePoint.y)
    linePath.moveTo(b.x, b.y)

    return b
  }

  private fun addEndPoint(lastVisiblePoint: FPoint, step: Float) {

    // The extra slot after the days holds an off-screen end point. With the numbers above it lands
    // at 750, beyond width 700.
    points[dayCount] = FPoint(lastVisiblePoint.x + step, lastVisiblePoint.y)
  }

  private fun getDrawGraphHeightAndSetPaddings(): Float {

    val h = height - bottomPadding - topPadding
    // The graph height never exceeds width/aspectRatio, and it is centred in the padded area. For
    // example, width 1070 and padded height 1200 give 1000, so graphTop is 100.
    val drawGraphHeight = min(h, width / aspectRatio)
    graphTop = topPadding + (h - drawGraphHeight) / 2
    return drawGraphHeight
  }

  /**
   * Get label bounds based on given array index.
   */
  private fun getLabelBounds(index: Int): RectF {

    // Init

    val textBounds = Rect()
    var bounds: RectF

    // Get text bounds

    valueTextPaint.getTextBounds(
        labels[index],
        0,
        labels[index].length,
        textBounds)

    // Create rect

    bounds = RectF(
        textBounds.left.toFloat(),
        textBounds.top.toFloat(),
        textBounds.right.toFloat(),
        textBounds.bottom.toFloat())

    // This centres the box horizontally, with top measured from the text baseline.
    bounds.offsetTo(
        (-(textBounds.right - textBounds.left) / 2).toFloat(),
        textBounds.top.toFloat())

    // valuePoints holds the text baseline, so the box lands around the drawn value text.
    bounds.offset(valuePoints[index].x, valuePoints[index].y)

    // Add padding

    bounds.left = bounds.left - labelPadding
    bounds.right = bounds.right + labelPadding
    bounds.top = bounds.top - labelPadding
    bounds.bottom = bounds.bottom + labelPadding

    return bounds
  }

  private fun prependControlPoints(
      firstPoint: FPoint,
      horizontalStretch: Float,
      points: Array<FPoint>
  ): Array<FPoint> {

    // Init

    val controlPoints: Array<FPoint> = Array(points.size + 2) {FPoint(0f, 0f)}

    // Copy

    controlPoints[0] =
        FPoint(
            firstPoint.x + horizontalStretch / 2,
            firstPoint.y)

    // The control points sit at -100 and -50 at the start's height, keeping the curve level before
    // it reaches the first day.
    controlPoints[1] =
        FPoint(
            firstPoint.x + horizontalStretch,
            firstPoint.y)

    System.arraycopy(points, 0, controlPoints, 2, points.size)

    return controlPoints
  }

  /**
   * Get drop animated point on basis of [FPoint] and [pointPhase]
   * Mostly used on labels, not on points
   */
  private fun getAnimatedPoint(
      destinationPoint: FPoint,
      pointPhase: Float
  ): FPoint {

    // The label sits dropOffset below its base at step 0 and reaches the base at step 1. Negative
    // steps push it further down.
    val animatedPoint =
        FPoint(
            destinationPoint.x,
            destinationPoint.y +
                dropOffset *
                (1f - pointPhase))

    // Steps above 1 would lift the label past its base, so y is clamped there.
    if (animatedPoint.y < destinationPoint.y) {
      animatedPoint.y = destinationPoint.y
    }

    return animatedPoint
  }

  /**
   * Connect path to right and bottom screen edges,
   * to make area under path durable for filling color
   */
  private fun closeFillPath(firstPoint: FPoint) {

    // The path runs down to the bottom-right corner and back along the bottom edge, so the
    // gradient fills everything under the curve.
    fillPath.moveTo(firstPoint.x, firstPoint.y) // left top corner
    fillPath.addPath(linePath)                  // curve
    fillPath.lineTo(width.toFloat(), height.toFloat()) // right bottom corner
    fillPath.lineTo(0f, height.toFloat())       // left bottom corner
    fillPath.lineTo(firstPoint.x, firstPoint.y) // left top corner
  }

  /**
   * Update chart with current values array
   * width and height values
   */
  private fun updateChartPath() {

    // Check if everything is initialized

    if (values.size != dayCount ||
        labels.size != dayCount) {
      // Without a formatter, labels stays empty, so nothing is laid out or drawn.
      return
    }

    linePath.reset()
    fillPath.reset()

    // Init

    initPaints()

    // Find highest

    // region Points calculations

    val drawGraphHeight = getDrawGraphHeightAndSetPaddings()

    val maxValue = Collections.max(values) // Looks for highest value in given array

    val baseY =
        height - baselineOffset

    // Calculate X point for every step
    // on the horizontal axis

    val xStep: Float = width / dayCount.toFloat()

    for (xStepOffset in 0..dayCount - 1) {

      // Value on normalized vertical axis [0..1]

      val valueFactor =
          if (maxValue == 0L) 1f else (1f - values[xStepOffset] / maxValue.toFloat())

      val pointX: Float =
        (xStepOffset + 0.5f) * xStep

      // The highest value maps to graphTop and a zero value to graphTop + drawGraphHeight.
      val pointY = graphTop + valueFactor * drawGraphHeight

      // Points on path

      points[xStepOffset] =
          FPoint(pointX, pointY)

      // Base points

      basePoints[xStepOffset] =
          FPoint(pointX, baseY)

      // Value points

      valuePoints[xStepOffset] =
          FPoint(
              pointX,
              pointY - valueOffset)

      // Label bounds

      labelBounds[xStepOffset] =
          getLabelBounds(xStepOffset)
    }

    // endregion
    // region Path init

    // Build two additional points
    // on left and right sides of the screen,
    // these are the screen edges

    val startPoint = startPathAt(points[0], xStep)
    addEndPoint(points[dayCount - 1], xStep)

    // Add control points at beginning,
    // to get the shape right

    val fillablePoints =
        prependControlPoints(
            startPoint,
            xStep,
            points)

    // Draw curve on path

    linePath.smoothPath(
        fillablePoints,
        curveTension,
        startPoint)

    // Close the area under the curve for the linear gradient fill

    closeFillPath(startPoint)

    // endregion
    // region Path length

    val pMeasure = PathMeasure(linePath, false)
    // The dash effect in setPhase uses this length to reveal the line.
    this.pathLength = pMeasure.length

    // endregion
  }

  /**
   * Initialize paints of each element on canvas
   */
  private fun initPaints() {

    // Line paint

    linePaint.color = ContextCompat.getColor(context, 2131100183)
    linePaint.strokeWidth = lineWidth
    linePaint.style = Paint.Style.STROKE
    linePaint.isAntiAlias = true

    // Fill paint

    fillPaint.style = Paint.Style.FILL
    fillPaint.isAntiAlias = true
    fillPaint.shader =
        LinearGradient(
            0f,
            0f,
            0f,
            height.toFloat(),
            gradientStartColor,
            gradientEndColor,
            Shader.TileMode.MIRROR)
    // The gradient stays hidden until the gradient animator fades it in.
    fillPaint.alpha = 0

    // Point paint

    pointPaint.color = pointColor
    pointPaint.isAntiAlias = true

    // Outer circle paint

    outerCirclePaint.color = outlineColor
    outerCirclePaint.isAntiAlias = true

    // Week day text paint

    weekDayTextPaint.textSize = weekDayTextSize
    weekDayTextPaint.color = labelColor
    weekDayTextPaint.isAntiAlias = true
    weekDayTextPaint.style = Paint.Style.FILL
    weekDayTextPaint.textAlign = Paint.Align.CENTER

    // Value text paint

    valueTextPaint.textSize = valueTextSize
    valueTextPaint.color = pointColor
    valueTextPaint.isAntiAlias = true
    valueTextPaint.style = Paint.Style.FILL
    valueTextPaint.textAlign = Paint.Align.CENTER

    // Value highlight paint

    highlightPaint.color = outlineColor
    highlightPaint.style = Paint.Style.FILL_AND_STROKE
    highlightPaint.isAntiAlias = true
  }

  /**
   * Values of each week day, labelled with the formatter if one is set.
   */
  private fun setDaysValuesInMilis(values: java.util.ArrayList<Long>) {

    // On a wrong size, the previous values and labels are kept.
    if (values.size != dayCount) {
      Log.d("Error",
          "Given array size is not of length $dayCount but ${values.size}")
      return
    }

    // A formatter returning null skips that label. This leaves fewer than dayCount labels, and the
    // chart is then not drawn.
    if(calbevoWeekChartLabelFormatter != null) {
      if(!labels.isEmpty()) {
        labels.clear()
      }
      for(v in values) {
        calbevoWeekChartLabelFormatter?.invoke(v)?.let { labels.add(it) }
      }
    }

    this.values = values
  }

  fun getWeekDaysNames(): Array<String> = weekDaysNames

  /**
   * Translated labels of each week day
   */
  fun setWeekDaysNames(values: Array<String>) {

    if (values.size != dayCount) {
      throw InvalidParameterException(
          "Given array size is not of length " +
              "$dayCount but ${values.size}")
    }

    this.weekDaysNames = values
  }

  /**
   * Update chart points based on given values
   */
  fun setValues(values: java.util.ArrayList<Long>) {
    // The path is rebuilt immediately, but only drawn once labels also hold dayCount entries.
    setDaysValuesInMilis(values)
    updateChartPath()
  }

  /**
   * Start animations, if you will call it another time
   * then chart will start to animate from very beginning.
   * [withAnimation] enables chart animations
   */
  fun startAnimation(withAnimation: Boolean) {

    // Init

    fillPaint.alpha = 0
    // Taps are accepted again after each restart.
    touchEnabled = true

    // Reset and start

    animatorSet.removeAllListeners()
    animatorSet.cancel()
    animatorSet.start()

    // AnimatorSet.setCurrentPlayTime needs API 26. On older versions the full animation plays even
    // when it is not wanted.
    if (!withAnimation &&
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // 1500 ms falls inside the 2000 ms phase animation, so the set jumps forward instead of
      // starting from zero.
      animatorSet.setCurrentPlayTime(1500)
    }
  }

  /**
   * Entry level, refers to animator update,
   * executes painting operations on canvas
   */

  override fun onDraw(canvas: Canvas?) {
    super.onDraw(canvas)

    // Don't draw if is not initialized

    if (values.size != dayCount ||
        labels.size != dayCount) {
      // weekDaysNames is not checked here, so it must already hold dayCount names once values and
      // labels are set.
      return
    }

    // Draw gradient fill

    canvas?.drawPath(fillPath, fillPaint)

    // Draw path

    canvas?.drawPath(linePath, linePaint)

    // Draw points

    for (i in 0..dayCount - 1) {

      // Outer circle

      canvas?.drawCircle(
          points[i].x,
          points[i].y,
          outerRadius,
          outerCirclePaint)

      // Inner point

      pointPaint.alpha = alphas[i]
      canvas?.drawCircle(
          points[i].x,
          points[i].y,
          radii[i],
          pointPaint)

      // Labels

      weekDayTextPaint.alpha = alphas[i]
      valueTextPaint.alpha = alphas[i]
      highlightPaint.alpha = alphas[i]

      // Draw highlight

      canvas?.drawRoundRect(labelBounds[i], 4f, 4f, highlightPaint)

      // Draw texts
      canvas?.drawText(
          weekDaysNames[i],
          labelPoints[i].x,
          labelPoints[i].y,
          weekDayTextPaint)

      canvas?.drawText(
          labels[i],
          valuePoints[i].x,
          valuePoints[i].y,
          valueTextPaint)

    }
  }

  /**
   * Based on [AnimatorSet] updates, sets the phase value,
   * then refreshes the canvas.
   */
  @Suppress("unused")
  fun setPhase(phase: Float) {
    // Dash intervals of [length, length] with offset length*phase hide the line at phase 1 and
    // show it fully at 0. Phases of 0 or less keep the last effect instead of shifting the dash
    // back.
    if (phase > 0) {
      val effect = DashPathEffect(
          floatArrayOf(pathLength, pathLength),
          (pathLength * phase))
      linePaint.pathEffect = effect
    }

    for (phaseIterator in 0..dayCount - 1) {
      // Each point gets its own 0..1 ramp, staggered by 1/(dayCount+1) of the phase and compressed
      // by (dayCount+1)/2. With 7 days, point 0 at phase 1 gives (1-1-1/8)*4 = -0.5, so alpha is
      // 0. Point 6 at the final phase -0.125 gives (1.125-0.875)*4 = 1.0, so alpha is 255. That is
      // why the animator runs past 0 to -0.125.
      val alphaPhaseStep =
          (1f - phase -
              (phaseIterator + 1f) / (dayCount + 1f)) *
              (dayCount + 1f) / 2f

      // Points set alpha

      alphas[phaseIterator] = (min(
              255,
              max(0, (255 * alphaPhaseStep).toInt())))

      // Set label location

      labelPoints[phaseIterator] =
          getAnimatedPoint(
              basePoints[phaseIterator],
              alphaPhaseStep)

      // Base on step phase,
      // set points radius

      if (alphaPhaseStep < 0.5f) {
        // The point grows from 0 to minRadius over the first half of its ramp. For example, a step
        // of 0.25 gives 3.5.
        radii[phaseIterator] = (alphaPhaseStep * 2 * minRadius)
      } else {
        // The point jumps to maxRadius at step 0.5 and shrinks back to minRadius at step 1. For
        // example, 0.75 gives 8.5, and any step of 1 or more stays at 7.
        radii[phaseIterator] =
            min(
                maxRadius,
                max(
                    (1f - (alphaPhaseStep - 0.5f) * 2) *
                        (maxRadius - minRadius) +
                        minRadius,
                    minRadius));
      }
    }
    invalidate()
  }

  /**
   * Base on [AnimatorSet] changes gradient alpha
   */
  @Suppress("unused")
  fun setGradientPhase(phase: Int) {
    this.fillPaint.alpha = phase
    this.invalidate()
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)

    // Every size change rebuilds the path and replays the animation from the start.
    updateChartPath()
    startAnimation(true)
  }

  /**
   * Add OnClickListener for view CalbevoWeekChart
   */
  fun setChartOnClickListener(callback: (Int) -> Unit) {

    setOnTouchListener(
        object : OnTouchListener {
          override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            if (event?.action == MotionEvent.ACTION_DOWN) {
              if (touchEnabled) {

                for (i in 0 until dayCount) {
                  if (PointMath.distance(
                          points[i], FPoint(event.x, event.y)) < touchRadius) {
                    // Only one tap is reported per animation start.
                    touchEnabled = false
                    callback(i)
                    break
                  }
                }
              }
            }
            // The event is still passed to the view's own touch handling.
            return view?.onTouchEvent(event) ?: true
          }
        })
  }
}
