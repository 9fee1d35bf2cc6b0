// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project:
// only the members the project calls; it keeps the settings so they can be read back.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/** Settings shared by the x and y axes. */
public abstract class AxisBase extends ComponentBase {
    protected final List<LimitLine> limitLines = new ArrayList<LimitLine>();
    protected boolean drawLimitLinesBehindData = false;
    protected boolean drawAxisLine = true;

    public void addLimitLine(LimitLine line) { limitLines.add(line); }
    public void removeAllLimitLines() { limitLines.clear(); }
    public List<LimitLine> getLimitLines() { return limitLines; }
    public void setDrawLimitLinesBehindData(boolean behind) { this.drawLimitLinesBehindData = behind; }
    public boolean isDrawLimitLinesBehindDataEnabled() { return drawLimitLinesBehindData; }
    public void setDrawAxisLine(boolean draw) { this.drawAxisLine = draw; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
}
