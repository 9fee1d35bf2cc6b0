// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project:
// only the members the project calls; it keeps the settings so they can be read back.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Settings shared by the chart components. */
public abstract class ComponentBase {
    protected boolean enabled = true;
    protected float textSize = 10f;
    protected int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
    public void setTextSize(float size) { this.textSize = size; }
    public float getTextSize() { return textSize; }
    public void setTextColor(int color) { this.textColor = color; }
    public int getTextColor() { return textColor; }
}
