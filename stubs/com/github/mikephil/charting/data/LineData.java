// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project:
// only the members the project calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** The x labels of a line chart and its data sets. */
public class LineData {
    private final List<String> xVals;
    private final List<LineDataSet> dataSets;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public int getXValCount() { return xVals.size(); }
    public List<LineDataSet> getDataSets() { return dataSets; }

    public int getYValCount() {
        int count = 0;
        for (LineDataSet set : dataSets) count += set.getYVals().size();
        return count;
    }

    public float getYMax() {
        float max = 0f;
        for (LineDataSet set : dataSets) {
            for (Entry e : set.getYVals()) max = Math.max(max, e.getVal());
        }
        return max;
    }

    public void setHighlightEnabled(boolean enabled) { }
}
