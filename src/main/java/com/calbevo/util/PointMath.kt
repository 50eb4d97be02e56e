/*
 * Helpers for 2D float points: a midpoint, the Euclidean distance and an angle in radians between
 * two points.
 */
package com.calbevo.util

class PointMath {
    data class FPoint(val x: Float, var y: Float)

    companion object PointOps {
        fun midpoint(point1: FPoint, point2: FPoint): FPoint =
            FPoint((point1.x + point2.x) / 2, (point1.y + point2.y) / 2)

        fun distance(point1: FPoint, point2: FPoint): Float {
            return Math.sqrt(
                ((point1.x - point2.x) * (point1.x - point2.x)
                        + (point1.y - point2.y) * (point1.y - point2.y)).toDouble()
            )
                .toFloat()
        }

        /**
         * For different x values the result is atan of the slope, plus π when point1.x is smaller;
         * e.g. (0,0) and (1,1) give π/4 + π ≈ 3.93. Equal x gives ±π/2.
         */
        fun angle(point1: FPoint,point2: FPoint): Float{
            when {
                point1.x > point2.x -> return Math.atan(((point2.y - point1.y) / (point2.x - point1.x)).toDouble()).toFloat()
                point1.x < point2.x -> return (Math.atan(((point2.y - point1.y) / (point2.x - point1.x)).toDouble()) + Math.PI).toFloat()
                else -> return if (point2.y - point1.y >= 0) (Math.PI / 2).toFloat() else (-(Math.PI / 2)).toFloat()
            }
        }
    }
}
