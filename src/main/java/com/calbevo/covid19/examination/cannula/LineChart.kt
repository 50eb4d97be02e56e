/*
 * Draws a list of floats as a blue polyline that fills the canvas, and redraws it each time the
 * state flow emits a new list through ChartStateCollector. The minimum and maximum set the
 * vertical scale. The horizontal spacing comes from pointCount rather than the list size, so a
 * shorter list stops before the right edge.
 */
package com.calbevo.covid19.examination.cannula

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.StateFlow

/**
 * Every chart shares this single path, and it is reset before each draw, so it only ever holds the
 * series being drawn.
 */
internal val linePath = Path()
internal val lineColor = Color.Blue

@Composable
fun LineChart(
    pointsStateFlow: StateFlow<ArrayList<Float>>,
    pointCount: Int,
    chartVerticalPadding: Dp = 8.dp
) {
    // Collection restarts when a different flow instance is passed in, and the first frame uses
    // the flow's current value.
    val pointsState = produceState(initialValue = pointsStateFlow.value, key1 = pointsStateFlow) {
        pointsStateFlow.collect(ChartStateCollector(this))
    }
    val points = pointsState.value

    val minY = points.minByOrNull { it } ?: 1f
    val maxY = points.maxByOrNull { it } ?: 1f
    // A flat series has no spread to scale by, so it is drawn along the bottom edge.
    val rangeY = if (maxY > minY) maxY - minY else 1f

    Canvas(modifier = Modifier
        .fillMaxSize()
        .padding(vertical = chartVerticalPadding)) {
        if (points.isNotEmpty()) {
            linePath.reset()
            // Values are scaled between minY and maxY, with higher values drawn nearer the top
            linePath.moveTo(0f, (1 - (points[0] - minY) / rangeY) * size.height)
            for (i in points.indices) {
                // For example, with pointCount 5 and a width of 400, index 2 lands at x 200.
                val x = i.toFloat() / (pointCount - 1) * size.width
                val y = (1 - (points[i] - minY) / rangeY) * size.height
                linePath.lineTo(x, y)
            }
            drawPath(
                path = linePath,
                color = lineColor,
                style = Stroke(width = 4f)
            )
        }
    }
}
