// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this project:
// only the members the project calls.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendPosition { BELOW_CHART_LEFT }

    public enum LegendForm { CIRCLE }

    public void setPosition(LegendPosition position) { }
    public void setForm(LegendForm form) { }
}
