/*
 * Draws the glucose records held by the host activity as a line chart with fixed high and low
 * reference lines, and sends the save button back to either the home screen or the glucose report
 * screen. onCreateView binds the views, takes the shared record vector from the activity, reads a
 * boolean argument that picks where save leads, sets up the legend, gestures and axes, then calls
 * setData. setData builds the x-axis date labels and the y values from the same vector in the same
 * order, so label i belongs to entry i, and hands both to the chart.
 */
package com.ixrivex.lifephone.Fragments.BloodGlucoseFragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrivex.lifephone.Activitiy.LppLifePlusActivity;
import com.ixrivex.lifephone.Model.BGRecord;
import com.ixrivex.lifephone.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Vector;

import mehdi.sakout.fancybuttons.FancyButton;

public class BGGraphReport extends Fragment {

    private LineChart mChart;
    /**
     * Holds the activity's own vector, not a copy, assigned in onCreateView; it must be non-null
     * before setData runs, because both axis builders call size() on it.
     */
    Vector<BGRecord> bgdata;
    FancyButton bggraphsave_bt;
    /**
     * Chooses the save button's target; stays false when no arguments are passed or the key is
     * absent.
     */
    boolean IsUpdateProfile=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bggraphreport, container, false);
        // Marks this screen as current in a static field of the activity.
        LppLifePlusActivity.isCurrentFragment=BGGraphReport.class.getName();
        mChart = (LineChart) view.findViewById(R.id.chart1);
        bgdata = ((LppLifePlusActivity)getActivity()).bgDataRecords;
        bggraphsave_bt=(FancyButton) view.findViewById(R.id.bggraphsave_bt);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key is read exactly as spelled here, so the caller must put the same string or
            // the flag stays false.
            IsUpdateProfile = bundle.getBoolean("IsUpdatePfofile",false);
        }

        bggraphsave_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // True returns to the home screen; false returns to the blood glucose report
                // screen.
                if(IsUpdateProfile)
                    ((LppLifePlusActivity)getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLHomeFragment,true,null);
                else
                ((LppLifePlusActivity)getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLBloodGlucoseReportFragment,true,null);

            }
        });

        // using library for graphs
        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.CIRCLE);

        // enable touch gestures
        mChart.setDragEnabled(true);
        mChart.setDescription("");
        mChart.setScaleEnabled(true);
        mChart.setScaleXEnabled(true);
        mChart.setScaleYEnabled(true);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.setDrawLimitLinesBehindData(true);

        // setData disables the right axis again later, so after onCreateView the right axis ends
        // up hidden.
        mChart.getAxisRight().setEnabled(true);

        mChart.setGridBackgroundColor(Color.WHITE);
        mChart.setBackgroundColor(Color.WHITE);
        mChart.animateX(2000);
        mChart.invalidate();

        // Runs after the chart is configured and after the limit lines are cleared above, so the
        // two limit lines added in setData are not stacked on a recreated view.
        setData();

        return view;
    }


    /**
     * Formats each record's date as "dd/MM/yyyy HH:mm" in vector order, giving one label per
     * record; an empty vector gives an empty list.
     */
    private ArrayList<String> setXAxisValues(){
        ArrayList<String> xVals = new ArrayList<String>();
        SimpleDateFormat simpleDate =  new SimpleDateFormat("dd/MM/yyyy HH:mm");
        for(int i=0; i<bgdata.size();i++){
            String strDt = simpleDate.format(bgdata.elementAt(i).date);
            xVals.add(strDt);
        }
        return xVals;
    }

    /**
     * Each reading becomes an Entry whose value is bgValue cast to float and whose x index is its
     * position, e.g. the third record gives an entry at index 2 matching the third date label.
     */
    private ArrayList<Entry> setYAxisValues(){

        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for(int i=0; i<bgdata.size();i++)
            yVals.add(new Entry((float) bgdata.elementAt(i).bgValue, i));
        return yVals;
    }

    private void setData() {

        ArrayList<String> xVals = setXAxisValues();
        ArrayList<Entry> yVals = setYAxisValues();


        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals, "BloodGlucose Report");

        set1.setFillAlpha(150);

        set1.setFillColor(Color.rgb(68,164,68));
        set1.setDrawCubic(false);
        set1.setColor(Color.rgb(239,107, 10));
        set1.setCircleColor(Color.rgb(78, 141, 165));
        set1.setLineWidth(3f);
        set1.setDrawCircleHole(false);
        set1.setCircleSize(5f);
        // A text size of zero keeps the numeric value labels from being drawn on each point.
        set1.setValueTextSize(0.0f);
        set1.setDrawFilled(false);
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1); // add the datasets
        LineData data = new LineData(xVals, dataSets);
        data.setHighlightEnabled(true);

        mChart.setData(data);
        // Shows at most 20 x positions at once; with more records the user drags, which
        // onCreateView enabled.
        mChart.setVisibleXRangeMaximum(20.0f);

        mChart.getAxisRight().setEnabled(false);
        // With a highest reading of 250 the top is 250; with a highest of 140 it stays at 200.
        YAxis leftAxis = mChart.getAxisLeft();
        // at least 200, and higher when a reading is, so that no reading is cut off
        leftAxis.setAxisMaxValue(Math.max(200.0f, data.getYMax()));

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10.0f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawAxisLine(true);
        xAxis.setLabelRotationAngle(90);
        // Skipping no labels and rotating them 90 degrees lets every long date string be drawn
        // under its point.
        xAxis.setLabelsToSkip(0);
        // Readings above 120 sit over the red high line and readings below 90 under the yellow low
        // line, both on the left axis.
        LimitLine ll_high = new LimitLine(120f, "Blood Glucose High");
        ll_high.setLineColor(Color.RED);
        ll_high.setLineWidth(4f);
        ll_high.setTextColor(Color.BLACK);
        ll_high.setTextSize(12f);

        LimitLine ll = new LimitLine(90f, "Blood Glucose Low");
        ll.setLineColor(Color.YELLOW);
        ll.setLineWidth(4f);
        ll.setTextColor(Color.BLACK);
        ll.setTextSize(12f);

        leftAxis.addLimitLine(ll_high);
        leftAxis.addLimitLine(ll);

    }

}
