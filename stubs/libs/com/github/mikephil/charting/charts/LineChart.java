/*
 * Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts.LineChart), which no
 * registry here serves. Own code, written from its callers in src/main/java: a View that draws the
 * lines of the LineData it is given with plain Canvas calls, scaled to the data's bounds or to the
 * axes' fixed minimum and maximum, with the axes' lines, grid lines and labels, borders, a grid
 * background, the legend and a description as far as callers switch them on or off.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Locale;

public class LineChart extends View {
    private static final int GRID_LINES = 5;

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private Description description = new Description();

    /**
     * setDrawMarkers only stores this flag and nothing here reads it, so no marker is ever drawn,
     * unlike MPAndroidChart, which draws a set marker view at a highlighted value.
     */
    private boolean drawMarkers = true;
    private boolean drawBorders = false;
    private boolean drawGridBackground = false;
    private boolean touchEnabled = true;

    /** Space between the view's edges and the plotting area, in px; negative until set. */
    private float offsetLeft = -1f, offsetTop = -1f, offsetRight = -1f, offsetBottom = -1f;

    /** Value ranges shown, computed in notifyDataSetChanged. */
    private float xMin, xMax, yMin, yMax;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF content = new RectF();

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(dp(1f));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(dp(10f));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Takes the new bounds of the data and the axes; the caller invalidates. */
    public void notifyDataSetChanged() {
        if (data == null) return;
        data.notifyDataChanged();
        boolean empty = data.getEntryCount() == 0;

        float dataXMin = empty ? 0f : data.getXMin();
        float dataXMax = empty ? 1f : data.getXMax();
        xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : dataXMin;
        xMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : dataXMax;
        if (xMax <= xMin) xMax = xMin + 1f;

        // Only the left axis's fixed minimum and maximum count here, and the right axis's labels
        // show the same range; MPAndroidChart keeps a separate range for each axis and honours a
        // fixed minimum or maximum on the right axis.
        float dataYMin = empty ? 0f : data.getYMin();
        float dataYMax = empty ? 1f : data.getYMax();
        float span = dataYMax - dataYMin;
        if (span <= 0f) span = Math.max(1f, Math.abs(dataYMax));
        // 10 % room above and below the data where the axis is not fixed.
        yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : dataYMin - span * 0.1f;
        yMax = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : dataYMax + span * 0.1f;
        if (yMax <= yMin) yMax = yMin + 1f;
    }

    /** Drops the data: nothing is drawn until new data is set. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** Drops the data's sets and keeps the (now empty) data. */
    public void clearValues() {
        if (data != null) data.clearValues();
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Fixes the space around the plotting area, in dp. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = dp(left);
        offsetTop = dp(top);
        offsetRight = dp(right);
        offsetBottom = dp(bottom);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The chart has no gestures of its own; with touch off it leaves events to its parents.
        return touchEnabled && super.onTouchEvent(event);
    }

    private float toPx(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float toPy(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data nothing at all is drawn, unlike MPAndroidChart, which writes its no-data
        // text in the view.
        if (data == null) return;

        // The padding defaults to a fixed 15 dp on every side, whereas MPAndroidChart computes its
        // offsets from the sizes of the labels and the legend.
        float auto = dp(15f);
        content.set(
                offsetLeft >= 0 ? offsetLeft : auto,
                offsetTop >= 0 ? offsetTop : auto,
                getWidth() - (offsetRight >= 0 ? offsetRight : auto),
                getHeight() - (offsetBottom >= 0 ? offsetBottom : auto));
        if (content.width() <= 0 || content.height() <= 0) return;

        if (drawGridBackground) {
            fillPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, fillPaint);
        }

        drawGrid(canvas, true);

        canvas.save();
        canvas.clipRect(content);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawDataSet(canvas, data.getDataSetByIndex(i));
        }
        canvas.restore();

        drawGrid(canvas, false);
        drawAxisLines(canvas);
        drawLabels(canvas);

        if (drawBorders) {
            canvas.drawRect(content, axisPaint);
        }
        drawLegend(canvas);
        if (description != null && description.isEnabled() && !description.getText().isEmpty()) {
            float w = textPaint.measureText(description.getText());
            canvas.drawText(description.getText(), getWidth() - w - dp(4f), getHeight() - dp(4f), textPaint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = set.getEntryCount();
        if (count == 0) return;

        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(dp(set.getLineWidth()));

        path.reset();
        Entry first = set.getEntryForIndex(0);
        float prevX = toPx(first.getX());
        float prevY = toPy(first.getY());
        path.moveTo(prevX, prevY);
        for (int i = 1; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = toPx(e.getX());
            float y = toPy(e.getY());
            if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                // Control points halfway between the points, at each point's height.
                float midX = prevX + (x - prevX) / 2f;
                path.cubicTo(midX, prevY, midX, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        canvas.drawPath(path, linePaint);

        if (set.isDrawCirclesEnabled() || data.isDrawValuesEnabled()) {
            // Circles here have a radius of 4 dp and take the line's colour, while MPAndroidChart
            // defaults to 8 dp with a 4 dp hole and to its own list of circle colours.
            float radius = dp(4f);
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = toPx(e.getX());
                float y = toPy(e.getY());
                if (set.isDrawCirclesEnabled()) {
                    fillPaint.setColor(set.getColor());
                    canvas.drawCircle(x, y, radius, fillPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        fillPaint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, radius / 2f, fillPaint);
                    }
                }
                // Values are written however many entries there are, while MPAndroidChart stops
                // writing them once the entry count reaches its maximum visible count, 100 by
                // default.
                if (data.isDrawValuesEnabled()) {
                    canvas.drawText(format(e.getY()), x, y - radius - dp(2f), textPaint);
                }
            }
        }
    }

    private void drawGrid(Canvas canvas, boolean behindData) {
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled() && xAxis.isDrawGridLinesBehindDataEnabled() == behindData) {
            // Grid lines and labels always fall on five equal steps of the range, while
            // MPAndroidChart picks rounded label values, six of them by default.
            for (int i = 0; i <= GRID_LINES; i++) {
                float x = content.left + content.width() * i / GRID_LINES;
                canvas.drawLine(x, content.top, x, content.bottom, gridPaint());
            }
        }
        YAxis[] sides = {axisLeft, axisRight};
        for (YAxis axis : sides) {
            if (axis.isEnabled() && axis.isDrawGridLinesEnabled() && axis.isDrawGridLinesBehindDataEnabled() == behindData) {
                for (int i = 0; i <= GRID_LINES; i++) {
                    float y = content.top + content.height() * i / GRID_LINES;
                    canvas.drawLine(content.left, y, content.right, y, gridPaint());
                }
            }
        }
    }

    private Paint gridPaint() {
        fillPaint.setColor(Color.LTGRAY);
        fillPaint.setStrokeWidth(dp(0.5f));
        return fillPaint;
    }

    private void drawAxisLines(Canvas canvas) {
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            // The x axis is always drawn at the bottom, while MPAndroidChart's XAxis defaults to
            // the top.
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, axisPaint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, axisPaint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, axisPaint);
        }
    }

    private void drawLabels(Canvas canvas) {
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i <= GRID_LINES; i++) {
                float value = xMin + (xMax - xMin) * i / GRID_LINES;
                canvas.drawText(format(value), toPx(value), content.bottom + textPaint.getTextSize(), textPaint);
            }
        }
        drawYLabels(canvas, axisLeft, Paint.Align.RIGHT, content.left - dp(2f));
        drawYLabels(canvas, axisRight, Paint.Align.LEFT, content.right + dp(2f));
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawYLabels(Canvas canvas, AxisBase axis, Paint.Align align, float x) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return;
        textPaint.setTextAlign(align);
        for (int i = 0; i <= GRID_LINES; i++) {
            float value = yMin + (yMax - yMin) * i / GRID_LINES;
            canvas.drawText(format(value), x, toPy(value) + textPaint.getTextSize() / 3f, textPaint);
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) return;
        float size = dp(8f);
        float x = dp(4f);
        float baseline = getHeight() - dp(4f);
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            fillPaint.setColor(set.getColor());
            canvas.drawRect(x, baseline - size, x + size, baseline, fillPaint);
            x += size + dp(4f);
            String label = set.getLabel() != null ? set.getLabel() : "";
            canvas.drawText(label, x, baseline, textPaint);
            x += textPaint.measureText(label) + dp(8f);
        }
    }

    private static String format(float value) {
        return Math.abs(value) >= 100f || value == Math.rint(value)
                ? String.format(Locale.US, "%.0f", value)
                : String.format(Locale.US, "%.1f", value);
    }
}
