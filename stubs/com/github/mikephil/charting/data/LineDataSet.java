// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project:
// only the members the project calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** The entries of one line, its colour and width; the other settings are not drawn. */
public class LineDataSet {
    private final List<Entry> yVals;
    private int color;
    private float lineWidth;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
    }

    public List<Entry> getYVals() { return yVals; }

    public void setColor(int color) { this.color = color; }
    public int getColor() { return color; }
    public void setLineWidth(float width) { this.lineWidth = width; }
    public float getLineWidth() { return lineWidth; }

    public void setCircleColor(int color) { }
    public void setFillColor(int color) { }
    public void setFillAlpha(int alpha) { }
    public void setCircleSize(float size) { }
    public void setValueTextSize(float size) { }
    public void setDrawCubic(boolean enabled) { }
    public void setDrawCircleHole(boolean enabled) { }
    public void setDrawFilled(boolean filled) { }
}
