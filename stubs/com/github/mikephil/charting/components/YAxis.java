// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project:
// only the members the project calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float axisMaxValue;

    public void setAxisMaxValue(float max) { this.axisMaxValue = max; }
    public float getAxisMaxValue() { return axisMaxValue; }
}
