// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project:
// only the members the project calls; it keeps the settings so they can be read back.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency dependency;
    private float axisMaxValue = Float.NaN; // NaN: taken from the data

    public YAxis(AxisDependency dependency) { this.dependency = dependency; }

    public AxisDependency getAxisDependency() { return dependency; }
    public void setAxisMaxValue(float max) { this.axisMaxValue = max; }
    public void resetAxisMaxValue() { this.axisMaxValue = Float.NaN; }
    public boolean isAxisMaxCustom() { return !Float.isNaN(axisMaxValue); }
    public float getAxisMaxValue() { return axisMaxValue; }
}
