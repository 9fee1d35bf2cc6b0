// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project:
// only the members the project calls.
package com.github.mikephil.charting.components;

/** Settings shared by the x and y axes; the stand-in draws no axis. */
public abstract class AxisBase extends ComponentBase {
    public void addLimitLine(LimitLine line) { }
    public void removeAllLimitLines() { }
    public void setDrawLimitLinesBehindData(boolean behind) { }
    public void setDrawAxisLine(boolean draw) { }
}
