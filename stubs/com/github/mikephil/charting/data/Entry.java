// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project:
// only the members the project calls; it keeps the settings so they can be read back.
package com.github.mikephil.charting.data;

/** One value of a data set, at an index into the chart's x labels. */
public class Entry {
    private float val;
    private int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() { return val; }
    public void setVal(float val) { this.val = val; }
    public int getXIndex() { return xIndex; }
    public void setXIndex(int xIndex) { this.xIndex = xIndex; }

    @Override
    public String toString() { return "Entry, xIndex: " + xIndex + " val: " + val; }
}
