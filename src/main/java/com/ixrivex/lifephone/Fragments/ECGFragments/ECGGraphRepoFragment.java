/*
 * Draws twelve ECG lead recordings held by the hosting LppLifePlusActivity as stacked black traces
 * on one GraphView, saves the drawn graph as PNG bytes, and passes those bytes on when the done
 * button is pressed. onCreateView copies the heart-rate value and twelve sample Vectors from the
 * activity's ecgData into fields, sets up a 26 by 17 viewport, and builds one LineGraphSeries per
 * lead through the generate methods, plus a calibration pulse. Each generate method turns 2500
 * samples into points spaced 0.01 apart, scaled by the amplitude field and raised to its own
 * baseline so traces don't overlap. onStart shows a progress dialog and calls convertingpng, whose
 * posted runnable fills bStream and dismisses the dialog; the done button reads bStream, so it
 * depends on that runnable having run first.
 */
package com.ixrivex.lifephone.Fragments.ECGFragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.lifephone.Activitiy.LppLifePlusActivity;
import com.ixrivex.lifephone.R;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Vector;

import mehdi.sakout.fancybuttons.FancyButton;

public class ECGGraphRepoFragment extends Fragment {


    GraphView graph;
    RelativeLayout graphLayout;
    ProgressDialog pDialog;
    /**
     * PNG bytes of the rendered graph; a new stream is assigned on every convertingpng run, and
     * the done button reads it.
     */
    ByteArrayOutputStream bStream;
    FancyButton ecggraph_done;
    TextView height_et;


    /**
     * Divisor for raw samples in every generate method, so 328 raw counts move a trace by one y
     * unit: a sample of 656 plots 2.0 above its baseline and -164 plots 0.5 below it.
     */
    private int amplitude = 328;
    /**
     * The number in each lead field's name is its display slot (I, II, III, aVR, aVL, aVF, V1 to
     * V6 in that order), not the number of the ecgData getter that fills it; for example
     * ecgleadfourdata comes from GetLead10Data and feeds the aVR trace.
     */
    Vector ecgleadonedata;
    Vector ecgleadtwodata;
    Vector ecgleadthreedata;
    Vector ecgleadfourdata;
    Vector ecgleadfivedata;
    Vector ecgleadsixdata;
    Vector ecgleadsevendata;
    Vector ecgleadeightdata;
    Vector ecgleadninedata;
    Vector ecgleadtendata;
    Vector ecgleadelevendata;
    Vector ecgleadtwelvedata;
    /**
     * One lead-in point at the baseline plus 2500 sample points, the count each generate loop
     * produces.
     */
    int plotPoints = 2501;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ecggraphrepo, container, false);
        // Shows the heart-rate value read below.
        height_et = (TextView) view.findViewById(R.id.height_et);
        // Records this fragment's class name in the activity's static field.
        LppLifePlusActivity.isCurrentFragment = ECGGraphRepoFragment.class.getName();
        int hrdata;
        // Any exception while fetching is only logged; fields assigned after the failing call stay
        // null and the heart-rate text keeps its layout value, and a null lead Vector makes its
        // generate method throw further down.
        try {
            hrdata = ((LppLifePlusActivity) getActivity()).ecgData.GetHRData();
            ecgleadonedata = ((LppLifePlusActivity) getActivity()).ecgData.GetLead1Data();
            Log.i("ecgleadonedata.size()=", String.valueOf(ecgleadonedata.size()));
            ecgleadtwodata = ((LppLifePlusActivity) getActivity()).ecgData.GetLead2Data();
            ecgleadthreedata = ((LppLifePlusActivity) getActivity()).ecgData.GetLead3Data();
            // The display order from here on maps getters 10, 11, 12 to aVR, aVL, aVF and getters
            // 4 to 9 to V1 to V6.
            ecgleadfourdata = ((LppLifePlusActivity) getActivity()).ecgData.GetLead10Data();
            ecgleadfivedata = ((LppLifePlusActivity) getActivity()).ecgData.GetLead11Data();
            ecgleadsixdata = ((LppLifePlusActivity) getActivity()).ecgData.GetLead12Data();
            ecgleadsevendata = ((LppLifePlusActivity) getActivity()).ecgData.GetLead4Data();
            ecgleadeightdata = ((LppLifePlusActivity) getActivity()).ecgData.GetLead5Data();
            ecgleadninedata = ((LppLifePlusActivity) getActivity()).ecgData.GetLead6Data();
            ecgleadtendata = ((LppLifePlusActivity) getActivity()).ecgData.GetLead7Data();
            ecgleadelevendata = ((LppLifePlusActivity) getActivity()).ecgData.GetLead8Data();
            ecgleadtwelvedata = ((LppLifePlusActivity) getActivity()).ecgData.GetLead9Data();
            height_et.setText(String.valueOf(hrdata));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ecggraph_done = (FancyButton) view.findViewById(R.id.ecggraph_done);
        graph = (GraphView) view.findViewById(R.id.graph);
        graphLayout = (RelativeLayout) view.findViewById(R.id.graphLayout);

        ecggraph_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The receiving fragment must read the PNG under the key "byteone"; bStream is
                // only non-null once convertingpng's runnable has run.
                Bundle b = new Bundle();
                b.putByteArray("byteone", bStream.toByteArray());
                ((LppLifePlusActivity) getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLECGFeelingsFragment, true, b);


            }
        });


        // These label counts, paired with the 26 by 17 viewport set below, give the dense pink
        // grid the traces sit on.
        graph.getGridLabelRenderer().setNumHorizontalLabels(260);
        graph.getGridLabelRenderer().setNumVerticalLabels(170);
        graph.getGridLabelRenderer().setHorizontalLabelsVisible(true);
        graph.getGridLabelRenderer().setVerticalLabelsVisible(false);
        graph.getGridLabelRenderer().setGridColor(Color.rgb(255, 192, 203));
        GridLabelRenderer gridLabel = graph.getGridLabelRenderer();
        // The axis title is used as a printed note of the plot scale and frequency band, not as a
        // real axis name.
        gridLabel.setVerticalAxisTitle("10 mm/mV     25 mm/s                                        0.5   Hz   to   32   Hz");
        // set manual X bounds
        graph.getViewport().setXAxisBoundsManual(true);
        // 0 to 26 holds the calibration pulse at x 0.05 to 0.4 and the traces at x 0.5 to 25.49.
        graph.getViewport().setMinX(0);
        graph.getViewport().setMaxX(26);

        // set manual Y bounds
        graph.getViewport().setYAxisBoundsManual(true);
        graph.getViewport().setMinY(0);
        graph.getViewport().setMaxY(17);
        // This local shadows the amplitude field, but only here in onCreateView; the generate
        // methods still divide by the field value 328.
        LineGraphSeries<DataPoint> amplitude = new LineGraphSeries<>(generateAmplitudeData());
        amplitude.setTitle("");
        amplitude.setColor(Color.BLACK);
        amplitude.setDrawDataPoints(false);

        // The V leads are built in order V6 to V1 and titled MCL6 to MCL1; each title is set but
        // the graph is not given a legend here.
        LineGraphSeries<DataPoint> series_v6 = new LineGraphSeries<>(generateLeadV6Data());
        series_v6.setTitle("MCL6");
        series_v6.setColor(Color.BLACK);
        series_v6.setDrawDataPoints(false);

        LineGraphSeries<DataPoint> series_V5 = new LineGraphSeries<>(generateLeadV5Data());
        series_V5.setTitle("MCL5");
        series_V5.setColor(Color.BLACK);
        series_V5.setDrawDataPoints(false);
        LineGraphSeries<DataPoint> series_v4 = new LineGraphSeries<>(generateLeadV4Data());
        series_v4.setTitle("MCL4");
        series_v4.setColor(Color.BLACK);
        series_v4.setDrawDataPoints(false);
        LineGraphSeries<DataPoint> series_v3 = new LineGraphSeries<>(generateLeadV3Data());
        series_v3.setTitle("MCL3");
        series_v3.setColor(Color.BLACK);
        series_v3.setDrawDataPoints(false);

        LineGraphSeries<DataPoint> series_v2 = new LineGraphSeries<>(generateLeadV2Data());
        series_v2.setTitle("MCL2");
        series_v2.setColor(Color.BLACK);
        series_v2.setDrawDataPoints(false);

        LineGraphSeries<DataPoint> series_v1 = new LineGraphSeries<>(generateLeadV1Data());
        series_v1.setTitle("MCL1");
        series_v1.setColor(Color.BLACK);
        series_v1.setDrawDataPoints(false);
        LineGraphSeries<DataPoint> series_aVF = new LineGraphSeries<>(generateLeadaVFData());
        series_aVF.setTitle("aVF");
        series_aVF.setColor(Color.BLACK);
        series_aVF.setDrawDataPoints(false);
        LineGraphSeries<DataPoint> series_aVL = new LineGraphSeries<>(generateLeadaVLData());
        series_aVL.setTitle("aVL");
        series_aVL.setColor(Color.BLACK);
        series_aVL.setDrawDataPoints(false);
        LineGraphSeries<DataPoint> series_aVR = new LineGraphSeries<>(generateLeadaVRData());
        series_aVR.setTitle("aVR");
        series_aVR.setColor(Color.BLACK);
        series_aVR.setDrawDataPoints(false);
        LineGraphSeries<DataPoint> series_III = new LineGraphSeries<>(generateLeadIIIData());
        series_III.setTitle("III");
        series_III.setColor(Color.BLACK);
        series_III.setDrawDataPoints(false);
        LineGraphSeries<DataPoint> series_II = new LineGraphSeries<>(generateLeadIIData());
        series_II.setTitle("II");
        series_II.setColor(Color.BLACK);
        series_II.setDrawDataPoints(false);
        LineGraphSeries<DataPoint> series_I = new LineGraphSeries<>(generateLeadIData());
        series_I.setTitle("I");
        series_I.setColor(Color.BLACK);
        series_I.setDrawDataPoints(false);
        // Devices on Lollipop or newer get 3 px lines, older ones 2 px; every series, including
        // the pulse, is treated the same.
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            series_I.setDataPointsRadius(3);
            series_I.setThickness(3);
            series_II.setDataPointsRadius(3);
            series_II.setThickness(3);
            series_III.setDataPointsRadius(3);
            series_III.setThickness(3);
            series_aVR.setDataPointsRadius(3);
            series_aVR.setThickness(3);
            series_aVL.setDataPointsRadius(3);
            series_aVL.setThickness(3);
            series_aVF.setDataPointsRadius(3);
            series_aVF.setThickness(3);
            series_v1.setDataPointsRadius(3);
            series_v1.setThickness(3);
            series_v2.setDataPointsRadius(3);
            series_v2.setThickness(3);
            series_v3.setDataPointsRadius(3);
            series_v3.setThickness(3);
            series_v4.setDataPointsRadius(3);
            series_v4.setThickness(3);
            series_V5.setDataPointsRadius(3);
            series_V5.setThickness(3);
            series_v6.setDataPointsRadius(3);
            series_v6.setThickness(3);
            amplitude.setDataPointsRadius(3);
            amplitude.setThickness(3);
        } else {
            series_I.setDataPointsRadius(2);
            series_I.setThickness(2);
            series_II.setDataPointsRadius(2);
            series_II.setThickness(2);
            series_III.setDataPointsRadius(2);
            series_III.setThickness(2);
            series_aVR.setDataPointsRadius(2);
            series_aVR.setThickness(2);
            series_aVL.setDataPointsRadius(2);
            series_aVL.setThickness(2);
            series_aVF.setDataPointsRadius(2);
            series_aVF.setThickness(2);
            series_v1.setDataPointsRadius(2);
            series_v1.setThickness(2);
            series_v2.setDataPointsRadius(2);
            series_v2.setThickness(2);
            series_v3.setDataPointsRadius(2);
            series_v3.setThickness(2);
            series_v4.setDataPointsRadius(2);
            series_v4.setThickness(2);
            series_V5.setDataPointsRadius(2);
            series_V5.setThickness(2);
            series_v6.setDataPointsRadius(2);
            series_v6.setThickness(2);
            amplitude.setDataPointsRadius(2);
            amplitude.setThickness(2);
        }

        // The twelve leads are added from top trace (I) to bottom (V6), and the calibration pulse
        // is added last.
        graph.addSeries(series_I);
        graph.addSeries(series_II);
        graph.addSeries(series_III);
        graph.addSeries(series_aVR);
        graph.addSeries(series_aVL);
        graph.addSeries(series_aVF);
        graph.addSeries(series_v1);
        graph.addSeries(series_v2);
        graph.addSeries(series_v3);
        graph.addSeries(series_v4);
        graph.addSeries(series_V5);
        graph.addSeries(series_v6);
        graph.addSeries(amplitude);


        // The dialog is created here but shown in onStart, so onCreateView must run before
        // onStart, which the fragment lifecycle ensures.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so each return to this fragment shows the dialog again and rebuilds
        // bStream.
        pDialog.show();
        convertingpng();
    }

    /**
     * Renders the graph off-screen into a PNG after a short delay: a worker thread waits, then
     * hands the drawing to the graph's UI thread.
     */
    public void convertingpng() {
        Thread timerThread = new Thread() {

            public void run() {
                try {
                    // Waits 800 ms before posting; if the sleep is interrupted, nothing is posted,
                    // so bStream is not rebuilt and the dialog stays open.
                    sleep(800);
                    // the view is laid out and drawn on the UI thread, which owns it
                    graph.post(new Runnable() {
                        public void run() {
                            // The bitmap size comes from the layout params, so the graph's width
                            // and height in the layout must be fixed pixel sizes; MATCH_PARENT or
                            // WRAP_CONTENT are negative and createBitmap rejects them.
                            final Bitmap bGraph = Bitmap.createBitmap(graph.getLayoutParams().width, graph.getLayoutParams().height, Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(bGraph);
                            // Forces the view to the same size as the bitmap so draw fills the
                            // whole canvas no matter how it was measured on screen.
                            graph.layout(0, 0, graph.getLayoutParams().width, graph.getLayoutParams().height);

                            graph.draw(c);

                            bStream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // output.
                            bGraph.compress(Bitmap.CompressFormat.PNG, 100, bStream);

                            // The dialog is dismissed only if it is still showing.
                            if (pDialog.isShowing())
                                pDialog.dismiss();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        timerThread.start();
    }


    /**
     * Builds the V6 trace from ecgleadtwelvedata. The first point sits at (0.5, baseline), then
     * sample k (from 0) is placed at x = 0.5 + 0.01k, y = sample / 328 + 1.3. Both the lead-in
     * point and sample 0 share x 0.5, so the trace starts with a vertical step from the baseline.
     * The Vector must hold at least 2500 Integer elements, or elementAt or the cast throws.
     */
    private DataPoint[] generateLeadV6Data() {
        int count = 0;
        float xstart = (float)0.5;
        float xend = (float)25.5;
        // Formatting with US symbols keeps '.' as the decimal separator; in a locale that uses a
        // comma, Float.parseFloat below would throw NumberFormatException.
        DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        df.setMaximumFractionDigits(2);

        DataPoint[] values = new DataPoint[plotPoints];
        // Baselines step by 1.3 from 1.3 (V6) up to 15.6 (lead I), so each lead keeps a ±0.65 y
        // band before it meets its neighbour, about ±213 raw counts.
        float invalue = (float)1.3;
        DataPoint dp = new DataPoint(0.5, invalue);

        values[count] = dp;
        count++;
        // i runs 0.50, 0.51, ... 25.49, which is 2500 passes; without the rounding, float drift
        // could add one more pass and write past the end of values.
        for (float i = xstart; i < xend; ) {
            double x = i;
            float y;
            // count - 1 is the sample index, because slot 0 of values is taken by the lead-in
            // point.
            y = ((Integer) ecgleadtwelvedata.elementAt(count - 1));

            y = (y / amplitude);
            y = y + invalue;


            DataPoint v = new DataPoint(x, y);
            values[count] = v;
            // step is rounded to two decimals so the loop yields exactly plotPoints - 1 samples
            i = Float.parseFloat(df.format(i + 0.01f));
            count++;
        }
        return values;
    }

    /**
     * Same layout as V6, with samples from ecgleadelevendata (GetLead8Data) and baseline 2.6.
     */
    private DataPoint[] generateLeadV5Data() {
        int count = 0;
        float xstart = (float)0.5;
        float xend = (float)25.5;
        DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        df.setMaximumFractionDigits(2);
        DataPoint[] values = new DataPoint[plotPoints];
        float invalue = (float)2.6;
        DataPoint dp = new DataPoint(0.5, invalue);
        values[count] = dp;
        count++;
        for (float i = xstart; i < xend; ) {
            double x = i;
            float y;

            y = ((Integer) ecgleadelevendata.elementAt(count - 1));

            y = (y / amplitude);
            y = y + invalue;

            DataPoint v = new DataPoint(x, y);
            values[count] = v;
            i = Float.parseFloat(df.format(i + 0.01f));
            count++;
        }
        return values;
    }

    /**
     * Same layout, with samples from ecgleadtendata (GetLead7Data) and baseline 3.9.
     */
    private DataPoint[] generateLeadV4Data() {
        int count = 0;
        float xstart = (float)0.5;
        float xend = (float)25.5;
        DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        df.setMaximumFractionDigits(2);
        DataPoint[] values = new DataPoint[plotPoints];
        float invalue = (float)3.9;
        DataPoint dp = new DataPoint(0.5, invalue);
        values[count] = dp;
        count++;
        for (float i = xstart; i < xend; ) {
            double x = i;
            float y;
            y = ((Integer) ecgleadtendata.elementAt(count - 1));
            y = (y / amplitude);
            y = y + invalue;
            DataPoint v = new DataPoint(x, y);
            values[count] = v;
            i = Float.parseFloat(df.format(i + 0.01f));
            count++;
        }
        return values;
    }

    /**
     * Same layout, with samples from ecgleadninedata (GetLead6Data) and baseline 5.2.
     */
    private DataPoint[] generateLeadV3Data() {
        int count = 0;
        float xstart = (float)0.5;
        float xend = (float)25.5;
        DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        df.setMaximumFractionDigits(2);
        DataPoint[] values = new DataPoint[plotPoints];
        float invalue = (float)5.2;
        DataPoint dp = new DataPoint(0.5, invalue);

        values[count] = dp;
        count++;
        for (float i = xstart; i < xend; ) {
            double x = i;
            float y;

            y = ((Integer) ecgleadninedata.elementAt(count - 1));

            y = (y / amplitude);
            y = y + invalue;

            DataPoint v = new DataPoint(x, y);
            values[count] = v;

            i = Float.parseFloat(df.format(i + 0.01f));
            count++;
        }
        return values;
    }

    /**
     * Same layout, with samples from ecgleadeightdata (GetLead5Data) and baseline 6.5.
     */
    private DataPoint[] generateLeadV2Data() {
        int count = 0;
        float xstart = (float)0.5;
        float xend = (float)25.5;
        DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        df.setMaximumFractionDigits(2);
        DataPoint[] values = new DataPoint[plotPoints];
        float invalue = (float)6.5;
        DataPoint dp = new DataPoint(0.5, invalue);
        values[count] = dp;
        count++;
        for (float i = xstart; i < xend; ) {
            double x = i;
            float y;
            y = ((Integer) ecgleadeightdata.elementAt(count - 1));

            y = (y / amplitude);
            y = y + invalue;
            DataPoint v = new DataPoint(x, y);
            values[count] = v;
            i = Float.parseFloat(df.format(i + 0.01f));
            count++;
        }
        return values;
    }

    /**
     * Same layout, with samples from ecgleadsevendata (GetLead4Data) and baseline 7.8.
     */
    private DataPoint[] generateLeadV1Data() {
        int count = 0;
        float xstart = (float)0.5;
        float xend = (float)25.5;
        DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        df.setMaximumFractionDigits(2);
        DataPoint[] values = new DataPoint[plotPoints];
        float invalue = (float)7.8;
        DataPoint dp = new DataPoint(0.5, invalue);
        values[count] = dp;
        count++;
        for (float i = xstart; i < xend; ) {
            double x = i;
            float y;
            y = ((Integer) ecgleadsevendata.elementAt(count - 1));

            y = (y / amplitude);
            y = y + invalue;
            DataPoint v = new DataPoint(x, y);
            values[count] = v;
            i = Float.parseFloat(df.format(i + 0.01f));
            count++;
        }
        return values;
    }

    /**
     * Same layout, with samples from ecgleadsixdata (GetLead12Data) and baseline 9.1.
     */
    private DataPoint[] generateLeadaVFData() {
        int count = 0;
        float xstart = (float)0.5;
        float xend = (float)25.5;
        DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        df.setMaximumFractionDigits(2);
        DataPoint[] values = new DataPoint[plotPoints];
        float invalue = (float)9.1;
        DataPoint dp = new DataPoint(0.5, invalue);
        values[count] = dp;
        count++;
        for (float i = xstart; i < xend; ) {
            double x = i;
            float y;
            y = ((Integer) ecgleadsixdata.elementAt(count - 1));
            y = (y / amplitude);
            y = y + invalue;
            DataPoint v = new DataPoint(x, y);
            values[count] = v;
            i = Float.parseFloat(df.format(i + 0.01f));
            count++;
        }
        return values;
    }

    /**
     * Same layout, with samples from ecgleadfivedata (GetLead11Data) and baseline 10.4.
     */
    private DataPoint[] generateLeadaVLData() {
        int count = 0;
        float xstart = (float)0.5;
        float xend = (float)25.5;
        DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        df.setMaximumFractionDigits(2);
        DataPoint[] values = new DataPoint[plotPoints];
        float invalue = (float)10.4;
        DataPoint dp = new DataPoint(0.5, invalue);
        values[count] = dp;
        count++;
        for (float i = xstart; i < xend; ) {
            double x = i;
            float y;
            y = ((Integer) ecgleadfivedata.elementAt(count - 1));
            y = (y / amplitude);
            y = y + invalue;
            DataPoint v = new DataPoint(x, y);
            values[count] = v;
            i = Float.parseFloat(df.format(i + 0.01f));
            count++;
        }
        return values;
    }

    /**
     * Same layout, with samples from ecgleadfourdata (GetLead10Data) and baseline 11.7.
     */
    private DataPoint[] generateLeadaVRData() {
        int count = 0;
        float xstart = (float)0.5;
        float xend = (float)25.5;
        DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        df.setMaximumFractionDigits(2);
        DataPoint[] values = new DataPoint[plotPoints];
        float invalue = (float)11.7;
        DataPoint dp = new DataPoint(0.5, invalue);
        values[count] = dp;
        count++;
        for (float i = xstart; i < xend; ) {
            double x = i;
            float y;
            y = ((Integer) ecgleadfourdata.elementAt(count - 1));
            y = (y / amplitude);
            y = y + invalue;
            DataPoint v = new DataPoint(x, y);
            values[count] = v;
            i = Float.parseFloat(df.format(i + 0.01f));
            count++;
        }
        return values;
    }

    /**
     * Same layout, with samples from ecgleadthreedata (GetLead3Data) and baseline 13.0.
     */
    private DataPoint[] generateLeadIIIData() {
        int count = 0;
        float xstart = (float)0.5;
        float xend = (float)25.5;
        DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        df.setMaximumFractionDigits(2);
        DataPoint[] values = new DataPoint[plotPoints];
        float invalue = (float)13.0;
        DataPoint dp = new DataPoint(0.5, invalue);
        values[count] = dp;
        count++;
        for (float i = xstart; i < xend; ) {
            double x = i;
            float y;
            y = ((Integer) ecgleadthreedata.elementAt(count - 1));
            y = (y / amplitude);
            y = y + invalue;
            DataPoint v = new DataPoint(x, y);
            values[count] = v;
            i = Float.parseFloat(df.format(i + 0.01f));
            count++;
        }
        return values;
    }

    /**
     * Same layout, with samples from ecgleadtwodata (GetLead2Data) and baseline 14.3.
     */
    private DataPoint[] generateLeadIIData() {
        int count = 0;
        float xstart = (float)0.5;
        float xend = (float)25.5;
        DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        df.setMaximumFractionDigits(2);
        DataPoint[] values = new DataPoint[plotPoints];
        float invalue = (float)14.3;
        DataPoint dp = new DataPoint(0.5, invalue);
        values[count] = dp;
        count++;
        for (float i = xstart; i < xend; ) {
            double x = i;
            float y;
            y = ((Integer) ecgleadtwodata.elementAt(count - 1));
            y = (y / amplitude);
            y = y + invalue;
            DataPoint v = new DataPoint(x, y);
            values[count] = v;
            i = Float.parseFloat(df.format(i + 0.01f));
            count++;
        }
        return values;
    }

    /**
     * Same layout, with samples from ecgleadonedata (GetLead1Data) and baseline 15.6, the top
     * trace.
     */
    private DataPoint[] generateLeadIData() {
        int count = 0;
        float xstart = (float)0.5;
        float xend = (float)25.5;
        DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        df.setMaximumFractionDigits(2);
        DataPoint[] values = new DataPoint[plotPoints];
        float invalue = (float)15.6;
        DataPoint dp = new DataPoint(0.5, invalue);
        values[count] = dp;
        count++;
        for (float i = xstart; i < xend; ) {
            double x = i;
            float y;
            y = ((Integer) ecgleadonedata.elementAt(count - 1));
            y = (y / amplitude);
            y = y + invalue;
            DataPoint v = new DataPoint(x, y);
            values[count] = v;
            i = Float.parseFloat(df.format(i + 0.01f));
            count++;
        }
        return values;
    }

    /**
     * A rectangular pulse one y unit tall (0.5 to 1.5) and 0.15 wide, drawn left of the traces; it
     * matches the rise a raw sample of 328 gives a trace. The x values never decrease, and 0.15
     * and 0.3 each appear twice to draw its vertical edges.
     */
    private DataPoint[] generateAmplitudeData() {
        DataPoint[] value = new DataPoint[]{
                new DataPoint(0.05,0.5),
                new DataPoint(0.15,0.5),
                new DataPoint(0.15,1.5),
                new DataPoint(0.3,1.5),
                new DataPoint(0.3,0.5),
                new DataPoint(0.4,0.5),
        };
        return value;
    }


}
