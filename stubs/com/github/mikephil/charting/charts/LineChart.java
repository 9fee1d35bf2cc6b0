// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project:
// only the members the project calls. A plain view that keeps the chart's data (getData()) and
// draws no more than a line through each data set's points.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() { return data; }

    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }

    /**
     * These setters ignore their arguments here, unlike MPAndroidChart, where they set the
     * description, drag, scaling, grid colour and visible range, and animateX animates the chart.
     */
    public void setDescription(String description) { }
    public void setDragEnabled(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setScaleXEnabled(boolean enabled) { }
    public void setScaleYEnabled(boolean enabled) { }
    public void setGridBackgroundColor(int color) { }
    public void setVisibleXRangeMaximum(float maxXRange) { }
    public void animateX(int durationMillis) { }

    /** A line through each data set's points, x by index into the labels, y from 0 to the top. */
    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only one path per data set, unlike MPAndroidChart, which also draws axes, labels,
        // legend, grid and limit lines.
        super.onDraw(canvas);
        if (data == null || data.getYValCount() == 0) {
            return;
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float yMax = Math.max(data.getYMax(), axisLeft.getAxisMaxValue());
        if (w <= 0 || h <= 0 || yMax <= 0) {
            return;
        }
        float xStep = data.getXValCount() > 1 ? w / (data.getXValCount() - 1) : 0f;

        paint.setStyle(Paint.Style.STROKE);
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getYVals()) {
                float x = getPaddingLeft() + e.getXIndex() * xStep;
                float y = getPaddingTop() + h - e.getVal() / yMax * h;
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, paint);
        }
    }
}
