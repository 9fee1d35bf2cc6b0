// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project:
// only the members the project calls; it keeps the settings so they can be read back.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** The entries of one line and how it is drawn. */
public class LineDataSet {
    private final List<Entry> yVals;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = Color.rgb(140, 234, 255);
    private int fillColor = Color.rgb(140, 234, 255);
    private int fillAlpha = 85;
    private float lineWidth = 1f;
    private float circleSize = 4f;
    private float valueTextSize = 17f;
    private boolean drawCubic = false;
    private boolean drawCircleHole = true;
    private boolean drawFilled = false;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals != null ? yVals : new ArrayList<Entry>();
        this.label = label;
    }

    public List<Entry> getYVals() { return yVals; }
    public int getEntryCount() { return yVals.size(); }
    public String getLabel() { return label; }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : yVals) min = Math.min(min, e.getVal());
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : yVals) max = Math.max(max, e.getVal());
        return max;
    }

    public void setColor(int color) { this.color = color; }
    public int getColor() { return color; }
    public void setCircleColor(int color) { this.circleColor = color; }
    public int getCircleColor() { return circleColor; }
    public void setFillColor(int color) { this.fillColor = color; }
    public int getFillColor() { return fillColor; }
    public void setFillAlpha(int alpha) { this.fillAlpha = alpha; }
    public int getFillAlpha() { return fillAlpha; }
    public void setLineWidth(float width) { this.lineWidth = Math.max(0.2f, Math.min(width, 10f)); }
    public float getLineWidth() { return lineWidth; }
    public void setCircleSize(float size) { this.circleSize = size; }
    public float getCircleSize() { return circleSize; }
    public void setValueTextSize(float size) { this.valueTextSize = size; }
    public float getValueTextSize() { return valueTextSize; }
    public void setDrawCubic(boolean enabled) { this.drawCubic = enabled; }
    public boolean isDrawCubicEnabled() { return drawCubic; }
    public void setDrawCircleHole(boolean enabled) { this.drawCircleHole = enabled; }
    public boolean isDrawCircleHoleEnabled() { return drawCircleHole; }
    public void setDrawFilled(boolean filled) { this.drawFilled = filled; }
    public boolean isDrawFilledEnabled() { return drawFilled; }
}
