/*
 * Extends this Path through a point array as a smooth curve: a quadratic to the first point,
 * cubics between inner points and a quadratic to the last. Each pass handles the point before the
 * current one. It places two control points on either side of that point, along the line joining
 * the midpoints of its neighbouring segments, spread by k. The path must already end at
 * currentPathPoint, which serves as the neighbour before the first point.
 */
package com.calbevo.curve

import android.graphics.Path
import com.calbevo.util.PointMath
import com.calbevo.util.PointMath.FPoint
import kotlin.math.cos
import kotlin.math.sin

fun Path.smoothPath(
    points: Array<FPoint>,
    k: Float,
    currentPathPoint: FPoint,
    applyFlatCurve: Boolean = false
) {
    var previousPoint = currentPathPoint
    var currentPoint = FPoint(0f, 0f)

    var sod = FPoint(0f, 0f)
    var som = FPoint(0f, 0f)
    var eod = FPoint(0f, 0f)

    for (i in 0..points.lastIndex) {
        val point = points[i]

        if (i > 0) { // calculate smoothing factor
            val previousMidPoi = PointMath.midpoint(previousPoint, currentPoint)
            val currentMidPoi = PointMath.midpoint(currentPoint, point)
            val differentY = PointMath.distance(previousMidPoi, currentMidPoi)
            val slopeFactor = PointMath.angle(currentMidPoi, previousMidPoi)

            // With applyFlatCurve the first point is its own control point, so the opening
            // quadratic is a straight line.
            if (applyFlatCurve && i < 2) {
                // Keep the first control points on the current point.
                sod = FPoint(currentPoint.x, currentPoint.y)
                som = FPoint(currentPoint.x, currentPoint.y)
            } else {
                // Each control point lies k/2 times the midpoint distance away; with k = 0.4 and
                // midpoints 10 apart, the offset is 2.
                val offset = k * 0.5 * differentY
                sod = FPoint(
                    (currentPoint.x - cos(slopeFactor.toDouble()) * offset).toFloat(),
                    (currentPoint.y - sin(slopeFactor.toDouble()) * offset).toFloat()
                )
                som = FPoint(
                    (currentPoint.x + cos(slopeFactor.toDouble()) * offset).toFloat(),
                    (currentPoint.y + offset * sin(slopeFactor)).toFloat()
                )
            }
        }

        if (i == 1) {
            quadTo(sod.x, sod.y, currentPoint.x, currentPoint.y) // start path
        } else if (i >= 2 && i < points.size) {
            cubicTo(
                eod.x,
                eod.y,
                sod.x,
                sod.y,
                currentPoint.x,
                currentPoint.y
            )  // use cubic bezier for smoothing
        }


        if (i == points.size - 1) {
            quadTo(som.x, som.y, point.x, point.y) // quadratic bezier for ending
            previousPoint = point
        } else if (i > 0) {
            previousPoint = currentPoint
        }

        // update
        eod = som
        currentPoint = point
    }
}
