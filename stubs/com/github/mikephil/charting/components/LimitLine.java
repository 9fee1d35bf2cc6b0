// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project:
// only the members the project calls.
package com.github.mikephil.charting.components;

/** A horizontal line at a value on the y axis, with a label; the stand-in does not draw it. */
public class LimitLine extends ComponentBase {

    public LimitLine(float limit, String label) { }

    public void setLineColor(int color) { }
    public void setLineWidth(float width) { }
}
