// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project:
// only the members the project calls.
package com.github.mikephil.charting.components;

/** Settings shared by the chart components; the stand-in draws none of them. */
public abstract class ComponentBase {
    public void setEnabled(boolean enabled) { }
    public void setTextSize(float size) { }
    public void setTextColor(int color) { }
}
