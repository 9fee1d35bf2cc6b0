// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project:
// only the members the project calls. A plain view that keeps the chart settings and data (read
// them back with the getters, e.g. getData()) and draws no more than a line through the points.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LineData data;
    private String description = "Description";
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private float visibleXRangeMaximum = Float.NaN;
    private int animationDurationX = 0;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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

    public void setDescription(String description) { this.description = description; }
    public String getDescription() { return description; }

    public void setDragEnabled(boolean enabled) { this.dragEnabled = enabled; }
    public boolean isDragEnabled() { return dragEnabled; }

    public void setScaleEnabled(boolean enabled) {
        this.scaleXEnabled = enabled;
        this.scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) { this.scaleXEnabled = enabled; }
    public boolean isScaleXEnabled() { return scaleXEnabled; }
    public void setScaleYEnabled(boolean enabled) { this.scaleYEnabled = enabled; }
    public boolean isScaleYEnabled() { return scaleYEnabled; }

    public void setGridBackgroundColor(int color) { this.gridBackgroundColor = color; }
    public int getGridBackgroundColor() { return gridBackgroundColor; }

    public void setVisibleXRangeMaximum(float maxXRange) { this.visibleXRangeMaximum = maxXRange; }
    public float getVisibleXRangeMaximum() { return visibleXRangeMaximum; }

    /** No animation here; the duration is only kept. */
    public void animateX(int durationMillis) {
        this.animationDurationX = durationMillis;
        invalidate();
    }

    public int getAnimationDurationX() { return animationDurationX; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getYValCount() == 0) {
            return;
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float yMin = Math.min(0f, data.getYMin());
        float yMax = data.getYMax();
        if (axisLeft.isAxisMaxCustom()) {
            yMax = axisLeft.getAxisMaxValue();
        }
        float yRange = yMax - yMin > 0 ? yMax - yMin : 1f;
        int xCount = Math.max(data.getXValCount(), 1);
        float xStep = xCount > 1 ? w / (xCount - 1) : 0f;

        paint.setStyle(Paint.Style.STROKE);
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getYVals()) {
                float x = getPaddingLeft() + e.getXIndex() * xStep;
                float y = getPaddingTop() + h - (e.getVal() - yMin) / yRange * h;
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
