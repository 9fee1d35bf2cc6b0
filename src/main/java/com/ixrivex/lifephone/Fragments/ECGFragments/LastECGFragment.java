/*
 * Shows one saved twelve-trace ECG record from an XML file in external storage on a single
 * GraphView, with the recorded heart rate, comments, symptoms and user details beside it.
 * onCreateView opens the file named by the "FileName" argument, and readECGXmlFile fills the
 * shared string fields with the header values and twelve comma-separated sample strips.
 * onCreateView then splits those strips into twelve integer vectors. Each generateLead...Data
 * method turns one vector into 2501 points offset to its own baseline, and the series are added to
 * the graph with a one-unit reference pulse. The generators read the vectors, so they can only run
 * after the strips are parsed.
 */
package com.ixrivex.lifephone.Fragments.ECGFragments;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrivex.lifephone.R;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class LastECGFragment extends Fragment {
	GraphView graph;
	/**
	 * Divisor that turns raw sample counts into graph units: every 328 counts move a trace one
	 * unit up or down, the same height as the pulse from generateAmplitudeData.
	 */
	private int amplitude = 328;
	/**
	 * filename is the record name taken from the arguments; str1 to str12 hold the raw strips of
	 * records EcgMeasurements1 to EcgMeasurements12, each a bracketed comma-separated list of
	 * integers such as "[12, 15, 9]".
	 */
	String filename, str1, str2, str3, str4, str5, str6, str7, str8,
			str9, str10, str11, str12;
	/**
	 * Header values from the EcgMeasurementsRoot element; they stay null when the file has no such
	 * element.
	 */
	String mHeartRate, mECGComments, mECGSymptoms, mAge, mGender, mUserID,
			mUserName;

	private TextView HeartRate, ECGComments, ECGSymptoms, UserDetails;

	ProgressDialog pDialog;

	/**
	 * One vector per displayed trace, numbered by position on the graph from the top (one, lead I)
	 * to the bottom (twelve, MCL6) and not by record number; onCreateView fills them through the
	 * mapping described there.
	 */
	Vector<Integer> ecgleadonedata,ecgleadtwodata,
	ecgleadthreedata,ecgleadfourdata,ecgleadfivedata,
	ecgleadsixdata,ecgleadsevendata,ecgleadeightdata,
	ecgleadninedata,ecgleadtendata,ecgleadelevendata,ecgleadtwelvedata;
	/**
	 * Size of each generated point array: one baseline point at index 0 plus 2500 sample points
	 * for x from 0.5 to 25.49 in steps of 0.01, so every lead vector must hold at least 2500
	 * samples.
	 */
	int plotPoints = 2501;

	/**
	 * Every strip starts as an empty string so that onCreateView can tell, from str1 alone, that
	 * nothing was read from the file.
	 */
	public LastECGFragment() {
		filename = "";
		str1 = "";
		str2 = "";
		str3 = "";
		str4 = "";
		str5 = "";
		str8 = "";
		str6 = "";
		str7 = "";
		str9 = "";
		str10 = "";
		str11 = "";
		str12 = "";
	}

	/**
	 * The fragment is built with no arguments; a "FileName" entry must be set in its arguments
	 * before the view is created, or filename stays empty, the path names the LppAider directory
	 * itself, and FileInputStream rejects it with FileNotFoundException.
	 */
	public static LastECGFragment newInstance() {
		LastECGFragment f = new LastECGFragment();
		return f;
	}

	/**
	 * Reads the record, fills the text views and builds all thirteen series each time the view is
	 * created; parsing runs here on the calling thread, so a strip value that Integer.parseInt
	 * rejects throws NumberFormatException out of this method.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.last_ecg_rec, container, false);

		graph = (GraphView) view.findViewById(R.id.graph);
		HeartRate = (TextView) view.findViewById(R.id.heartRate);
		ECGComments = (TextView) view.findViewById(R.id.ecgComments);
		ECGSymptoms = (TextView) view.findViewById(R.id.ecgSymptoms);
		UserDetails = (TextView) view.findViewById(R.id.userDetails);

		// getString returns null when the bundle has no "FileName" entry, and the path built below
		// then ends in the text "null".
		Bundle mArgs = getArguments();
		if (mArgs != null) {
			filename = mArgs.getString("FileName");
		}

		// The record is read in full before any view is filled, since every step below depends on
		// the strings readECGXmlFile sets.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/LppAider" + File.separator + filename);
		try {
			FileInputStream fileInputStream = new FileInputStream(file);
			readECGXmlFile(fileInputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// a missing or malformed file leaves the strips empty: the record is then not drawn
		if (str1.isEmpty())
			return view;
		// Splitting on commas leaves the opening bracket on the first piece and the closing
		// bracket on the last; the three parse steps below remove them separately.
		String[] arr1 = str1.split(",");
		String[] arr2 = str2.split(",");
		String[] arr3 = str3.split(",");
		// Records are numbered by lead code; as in ECGGraphRepoFragment, the aVR, aVL and aVF
		// series take codes 10 to 12 and the MCL1 to MCL6 series codes 4 to 9.
		String[] arr4 = str10.split(",");
		String[] arr5 = str11.split(",");
		String[] arr6 = str12.split(",");
		String[] arr7 = str4.split(",");
		String[] arr8 = str5.split(",");
		String[] arr9 = str6.split(",");
		String[] arr10 = str7.split(",");
		String[] arr11 = str8.split(",");
		String[] arr12 = str9.split(",");

		// String concatenation prints "null" for any header value the file lacks.
		ECGComments.setText("ECG Comments :-" + mECGComments);
		ECGSymptoms.setText("Symptoms :-" + mECGSymptoms);
		UserDetails.setText("User Details :-" + mUserName + ", " + mAge + "Y, "
				+ mGender + ", " + mUserID);
		HeartRate.setText(mHeartRate);

		// multi lead field
		ecgleadonedata = new Vector<Integer>();
		ecgleadtwodata = new Vector<Integer>();
		ecgleadthreedata = new Vector<Integer>();
		ecgleadfourdata = new Vector<Integer>();
		ecgleadfivedata = new Vector<Integer>();
		ecgleadsixdata = new Vector<Integer>();
		ecgleadsevendata = new Vector<Integer>();
		ecgleadeightdata = new Vector<Integer>();
		ecgleadninedata = new Vector<Integer>();
		ecgleadtendata = new Vector<Integer>();
		ecgleadelevendata = new Vector<Integer>();
		ecgleadtwelvedata = new Vector<Integer>();
		
		// The first value carries the opening bracket and is not trimmed, so its digits must
		// follow the bracket directly: "[12" becomes 12, while "[ 12" keeps a leading space and
		// fails to parse.
		ecgleadonedata.add(Integer.parseInt(arr1[0].replace("[", "")));
		ecgleadtwodata.add(Integer.parseInt(arr2[0].replace("[", "")));
		ecgleadthreedata.add(Integer.parseInt(arr3[0].replace("[", "")));
		ecgleadfourdata.add(Integer.parseInt(arr4[0].replace("[", "")));
		ecgleadfivedata.add(Integer.parseInt(arr5[0].replace("[", "")));
		ecgleadsixdata.add(Integer.parseInt(arr6[0].replace("[", "")));
		ecgleadsevendata.add(Integer.parseInt(arr7[0].replace("[", "")));
		ecgleadeightdata.add(Integer.parseInt(arr8[0].replace("[", "")));
		ecgleadninedata.add(Integer.parseInt(arr9[0].replace("[", "")));
		ecgleadtendata.add(Integer.parseInt(arr10[0].replace("[", "")));
		ecgleadelevendata.add(Integer.parseInt(arr11[0].replace("[", "")));
		ecgleadtwelvedata.add(Integer.parseInt(arr12[0].replace("[", "")));

		// Every strip is indexed with the length of strip one, so all twelve strips must hold at
		// least as many values as str1; with 2500 values this loop copies indices 1 to 2498, and
		// the last value is added below.
		for (int i = 1; i < arr1.length - 1; i++) {
			ecgleadonedata.add(Integer.parseInt(arr1[i].trim()));
			ecgleadtwodata.add(Integer.parseInt(arr2[i].trim()));
			ecgleadthreedata.add(Integer.parseInt(arr3[i].trim()));
			ecgleadfourdata.add(Integer.parseInt(arr4[i].trim()));
			ecgleadfivedata.add(Integer.parseInt(arr5[i].trim()));
			ecgleadsixdata.add(Integer.parseInt(arr6[i].trim()));
			ecgleadsevendata.add(Integer.parseInt(arr7[i].trim()));
			ecgleadeightdata.add(Integer.parseInt(arr8[i].trim()));
			ecgleadninedata.add(Integer.parseInt(arr9[i].trim()));
			ecgleadtendata.add(Integer.parseInt(arr10[i].trim()));
			ecgleadelevendata.add(Integer.parseInt(arr11[i].trim()));
			ecgleadtwelvedata.add(Integer.parseInt(arr12[i].trim()));
		}

		// The closing piece is trimmed before its bracket is removed, so " 12]" becomes 12, but
		// "12 ]" leaves a trailing space and fails to parse.
		ecgleadonedata.add(Integer.parseInt(arr1[arr1.length - 1].trim()
				.replace("]", "")));
		ecgleadtwodata.add(Integer.parseInt(arr2[arr2.length - 1].trim()
				.replace("]", "")));
		ecgleadthreedata.add(Integer.parseInt(arr3[arr3.length - 1].trim()
				.replace("]", "")));
		ecgleadfourdata.add(Integer.parseInt(arr4[arr4.length - 1].trim()
				.replace("]", "")));
		ecgleadfivedata.add(Integer.parseInt(arr5[arr5.length - 1].trim()
				.replace("]", "")));
		ecgleadsixdata.add(Integer.parseInt(arr6[arr6.length - 1].trim()
				.replace("]", "")));
		ecgleadsevendata.add(Integer.parseInt(arr7[arr7.length - 1].trim()
				.replace("]", "")));
		ecgleadeightdata.add(Integer.parseInt(arr8[arr8.length - 1].trim()
				.replace("]", "")));
		ecgleadninedata.add(Integer.parseInt(arr9[arr9.length - 1].trim()
				.replace("]", "")));
		ecgleadtendata.add(Integer.parseInt(arr10[arr10.length - 1].trim()
				.replace("]", "")));
		ecgleadelevendata.add(Integer.parseInt(arr11[arr11.length - 1].trim()
				.replace("]", "")));
		ecgleadtwelvedata.add(Integer.parseInt(arr12[arr12.length - 1].trim()
				.replace("]", "")));

		// With 260 horizontal labels across x 0 to 26 and 170 vertical labels across y 0 to 17,
		// the grid steps fall about every 0.1 unit on both axes.
		graph.getGridLabelRenderer().setNumHorizontalLabels(260);
		graph.getGridLabelRenderer().setNumVerticalLabels(170);
		graph.getGridLabelRenderer().setHorizontalLabelsVisible(true);
		// Y positions mix each trace's baseline with its scaled samples, so a y label would not
		// name a value of any single trace.
		graph.getGridLabelRenderer().setVerticalLabelsVisible(false);
		graph.getGridLabelRenderer().setGridColor(Color.rgb(255, 192, 203));
		GridLabelRenderer gridLabel = graph.getGridLabelRenderer();
		gridLabel
				.setVerticalAxisTitle("10 mm/mV     25 mm/s                                        0.5   Hz   to   32   Hz");

		// Fixed bounds stop the view from scaling to the data: x 0 to 26 frames the samples from
		// 0.5 to 25.49, and y 0 to 17 leaves 1.4 units, about 459 counts, above the top baseline
		// of 15.6.
		graph.getViewport().setXAxisBoundsManual(true);
		graph.getViewport().setMinX(0);
		graph.getViewport().setMaxX(26);

		graph.getViewport().setYAxisBoundsManual(true);
		graph.getViewport().setMinY(0);
		graph.getViewport().setMaxY(17);

		// This local series hides the amplitude field for the rest of the method; the generators
		// are separate methods and still divide by the field's 328.
		LineGraphSeries<DataPoint> amplitude = new LineGraphSeries<DataPoint>(
				generateAmplitudeData());
		amplitude.setTitle("");
		amplitude.setColor(Color.BLACK);
		amplitude.setDrawDataPoints(false);

		// Series are built from the bottom trace (MCL6, baseline 1.3) upward; each generator reads
		// one of the twelve vectors filled above.
		LineGraphSeries<DataPoint> series_v6 = new LineGraphSeries<DataPoint>(
				generateLeadV6Data());
		series_v6.setTitle("MCL6");
		series_v6.setColor(Color.BLACK);
		series_v6.setDrawDataPoints(false);

		LineGraphSeries<DataPoint> series_V5 = new LineGraphSeries<DataPoint>(
				generateLeadV5Data());
		series_V5.setTitle("MCL5");
		series_V5.setColor(Color.BLACK);
		series_V5.setDrawDataPoints(false);

		LineGraphSeries<DataPoint> series_v4 = new LineGraphSeries<DataPoint>(
				generateLeadV4Data());
		series_v4.setTitle("MCL4");
		series_v4.setColor(Color.BLACK);
		series_v4.setDrawDataPoints(false);

		LineGraphSeries<DataPoint> series_v3 = new LineGraphSeries<DataPoint>(
				generateLeadV3Data());
		series_v3.setTitle("MCL3");
		series_v3.setColor(Color.BLACK);
		series_v3.setDrawDataPoints(false);

		LineGraphSeries<DataPoint> series_v2 = new LineGraphSeries<DataPoint>(
				generateLeadV2Data());
		series_v2.setTitle("MCL2");
		series_v2.setColor(Color.BLACK);
		series_v2.setDrawDataPoints(false);

		LineGraphSeries<DataPoint> series_v1 = new LineGraphSeries<DataPoint>(
				generateLeadV1Data());
		series_v1.setTitle("MCL1");
		series_v1.setColor(Color.BLACK);
		series_v1.setDrawDataPoints(false);

		LineGraphSeries<DataPoint> series_aVF = new LineGraphSeries<DataPoint>(
				generateLeadaVFData());
		series_aVF.setTitle("aVF");
		series_aVF.setColor(Color.BLACK);
		series_aVF.setDrawDataPoints(false);

		LineGraphSeries<DataPoint> series_aVL = new LineGraphSeries<DataPoint>(
				generateLeadaVLData());
		series_aVL.setTitle("aVL");
		series_aVL.setColor(Color.BLACK);
		series_aVL.setDrawDataPoints(false);

		LineGraphSeries<DataPoint> series_aVR = new LineGraphSeries<DataPoint>(
				generateLeadaVRData());
		series_aVR.setTitle("aVR");
		series_aVR.setColor(Color.BLACK);
		series_aVR.setDrawDataPoints(false);

		LineGraphSeries<DataPoint> series_III = new LineGraphSeries<DataPoint>(
				generateLeadIIIData());
		series_III.setTitle("III");
		series_III.setColor(Color.BLACK);
		series_III.setDrawDataPoints(false);

		LineGraphSeries<DataPoint> series_II = new LineGraphSeries<DataPoint>(
				generateLeadIIData());
		series_II.setTitle("II");
		series_II.setColor(Color.BLACK);
		series_II.setDrawDataPoints(false);

		LineGraphSeries<DataPoint> series_I = new LineGraphSeries<DataPoint>(
				generateLeadIData());
		series_I.setTitle("I");
		series_I.setColor(Color.BLACK);
		series_I.setDrawDataPoints(false);

		// Devices on Lollipop or later get width 3 for every series, older ones width 2.
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {

			// series
			series_I.setDataPointsRadius(3f);
			series_I.setThickness(3);

			series_II.setDataPointsRadius(3f);
			series_II.setThickness(3);

			series_III.setDataPointsRadius(3f);
			series_III.setThickness(3);

			series_aVR.setDataPointsRadius(3f);
			series_aVR.setThickness(3);

			series_aVL.setDataPointsRadius(3f);
			series_aVL.setThickness(3);

			series_aVF.setDataPointsRadius(3f);
			series_aVF.setThickness(3);

			series_v1.setDataPointsRadius(3f);
			series_v1.setThickness(3);

			series_v2.setDataPointsRadius(3f);
			series_v2.setThickness(3);

			series_v3.setDataPointsRadius(3f);
			series_v3.setThickness(3);

			series_v4.setDataPointsRadius(3f);
			series_v4.setThickness(3);

			series_V5.setDataPointsRadius(3f);
			series_V5.setThickness(3);

			series_v6.setDataPointsRadius(3f);
			series_v6.setThickness(3);

			// amplitude
			amplitude.setDataPointsRadius(3f);
			amplitude.setThickness(3);

		} else {

			// series
			series_I.setDataPointsRadius(2f);
			series_I.setThickness(2);

			series_II.setDataPointsRadius(2f);
			series_II.setThickness(2);

			series_III.setDataPointsRadius(2f);
			series_III.setThickness(2);

			series_aVR.setDataPointsRadius(2f);
			series_aVR.setThickness(2);

			series_aVL.setDataPointsRadius(2f);
			series_aVL.setThickness(2);

			series_aVF.setDataPointsRadius(2f);
			series_aVF.setThickness(2);

			series_v1.setDataPointsRadius(2f);
			series_v1.setThickness(2);

			series_v2.setDataPointsRadius(2f);
			series_v2.setThickness(2);

			series_v3.setDataPointsRadius(2f);
			series_v3.setThickness(2);

			series_v4.setDataPointsRadius(2f);
			series_v4.setThickness(2);

			series_V5.setDataPointsRadius(2f);
			series_V5.setThickness(2);

			series_v6.setDataPointsRadius(2f);
			series_v6.setThickness(2);

			// amplitude
			amplitude.setDataPointsRadius(2f);
			amplitude.setThickness(2);

		}

		// All twelve traces and the reference pulse share the one viewport set above, told apart
		// only by their baselines.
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

		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Builds the MCL6 trace around baseline 1.3 from ecgleadtwelvedata, which holds record
	 * EcgMeasurements9. The first point sits on the baseline at x 0.5, and the first sample uses
	 * the same x, so the trace opens with a vertical stroke from the baseline to that sample.
	 */
	private DataPoint[] generateLeadV6Data() {

		// The loop ends when x reaches 25.5, which gives 2500 sample points 0.01 apart after the
		// baseline point.
		float count = (float) 25.5;
		float y;

		// Locale.US fixes the decimal separator to a dot, which Float.parseFloat needs; with a
		// comma separator the step at the end of the loop would throw NumberFormatException.
		DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
		df.setMaximumFractionDigits(2);

		int element = 0;
		DataPoint[] values = new DataPoint[plotPoints];

		float startPoint = (float) 1.3;

		// Add dummy row
		DataPoint v = new DataPoint(0.5, startPoint);
		values[element] = v;
		element++;

		for (float i = (float) 0.5; i < count;) {

			double x = i;

			// element runs one ahead of the sample index because slot 0 holds the baseline point:
			// point 1 uses sample 0 and point 2500 uses sample 2499.
			y = ecgleadtwelvedata.elementAt(element - 1);
			// A sample of 656 gives 656 / 328 + 1.3 = 3.3, two units above the baseline; a
			// negative sample draws below it.
			y = y / amplitude + startPoint;

			DataPoint v1 = new DataPoint(x, y);
			values[element] = v1;

			// Rounding x to two decimals after each 0.01 step keeps float error from piling up, so
			// x reaches 25.5 exactly after 2500 steps and the loop stops at the array's 2501
			// slots; for example 0.5 + 0.01f is formatted as "0.51" and parsed back.
			i = Float.parseFloat(df.format(i + 0.01f));
			element++;
		}
		return values;
	}

	/**
	 * Same scheme as generateLeadV6Data for MCL5: baseline 2.6, samples from ecgleadelevendata,
	 * which holds record EcgMeasurements8.
	 */
	private DataPoint[] generateLeadV5Data() {

		float count = (float) 25.5;
		float y;

		DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
		df.setMaximumFractionDigits(2);

		int element = 0;
		DataPoint[] values = new DataPoint[plotPoints];

		float startPoint = (float) 2.6;

		// Add dummy row
		DataPoint v = new DataPoint(0.5, startPoint);
		values[element] = v;
		element++;

		for (float i = (float) 0.5; i < count;) {

			double x = i;

			y = ecgleadelevendata.elementAt(element - 1);
			y = y / amplitude + startPoint;

			DataPoint v1 = new DataPoint(x, y);
			values[element] = v1;

			i = Float.parseFloat(df.format(i + 0.01f));
			element++;
		}
		return values;
	}

	/**
	 * Same scheme for MCL4: baseline 3.9, samples from ecgleadtendata, which holds record
	 * EcgMeasurements7.
	 */
	private DataPoint[] generateLeadV4Data() {

		float count = (float) 25.5;
		float y;

		DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
		df.setMaximumFractionDigits(2);

		int element = 0;
		DataPoint[] values = new DataPoint[plotPoints];

		float startPoint = (float) 3.9;

		// Add dummy row
		DataPoint v = new DataPoint(0.5, startPoint);
		values[element] = v;
		element++;

		for (float i = (float) 0.5; i < count;) {

			double x = i;

			y = ecgleadtendata.elementAt(element - 1);
			y = y / amplitude + startPoint;

			DataPoint v1 = new DataPoint(x, y);
			values[element] = v1;

			i = Float.parseFloat(df.format(i + 0.01f));
			element++;
		}
		return values;
	}

	/**
	 * Same scheme for MCL3: baseline 5.2, samples from ecgleadninedata, which holds record
	 * EcgMeasurements6.
	 */
	private DataPoint[] generateLeadV3Data() {

		float count = (float) 25.5;
		float y;

		DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
		df.setMaximumFractionDigits(2);

		int element = 0;
		DataPoint[] values = new DataPoint[plotPoints];

		float startPoint = (float) 5.2;

		// Add dummy row
		DataPoint v = new DataPoint(0.5, startPoint);
		values[element] = v;
		element++;

		for (float i = (float) 0.5; i < count;) {

			double x = i;

			y = ecgleadninedata.elementAt(element - 1);
			y = y / amplitude + startPoint;

			DataPoint v1 = new DataPoint(x, y);
			values[element] = v1;

			i = Float.parseFloat(df.format(i + 0.01f));
			element++;
		}
		return values;
	}

	/**
	 * Same scheme for MCL2: baseline 6.5, samples from ecgleadeightdata, which holds record
	 * EcgMeasurements5.
	 */
	private DataPoint[] generateLeadV2Data() {

		float count = (float) 25.5;
		float y;

		DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
		df.setMaximumFractionDigits(2);

		int element = 0;
		DataPoint[] values = new DataPoint[plotPoints];

		float startPoint = (float) 6.5;

		// Add dummy row
		DataPoint v = new DataPoint(0.5, startPoint);
		values[element] = v;
		element++;

		for (float i = (float) 0.5; i < count;) {

			double x = i;

			y = ecgleadeightdata.elementAt(element - 1);
			y = y / amplitude + startPoint;

			DataPoint v1 = new DataPoint(x, y);
			values[element] = v1;

			i = Float.parseFloat(df.format(i + 0.01f));
			element++;
		}
		return values;
	}

	/**
	 * Same scheme for MCL1: baseline 7.8, samples from ecgleadsevendata, which holds record
	 * EcgMeasurements4.
	 */
	private DataPoint[] generateLeadV1Data() {

		float count = (float) 25.5;
		float y;

		DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
		df.setMaximumFractionDigits(2);

		int element = 0;
		DataPoint[] values = new DataPoint[plotPoints];

		float startPoint = (float) 7.8;

		// Add dummy row
		DataPoint v = new DataPoint(0.5, startPoint);
		values[element] = v;
		element++;

		for (float i = (float) 0.5; i < count;) {

			double x = i;

			y = ecgleadsevendata.elementAt(element - 1);
			y = y / amplitude + startPoint;

			DataPoint v1 = new DataPoint(x, y);
			values[element] = v1;

			i = Float.parseFloat(df.format(i + 0.01f));
			element++;
		}
		return values;
	}

	/**
	 * Same scheme for aVF: baseline 9.1, samples from ecgleadsixdata, which holds record
	 * EcgMeasurements12.
	 */
	private DataPoint[] generateLeadaVFData() {

		float count = (float) 25.5;
		float y;

		DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
		df.setMaximumFractionDigits(2);

		int element = 0;
		DataPoint[] values = new DataPoint[plotPoints];

		float startPoint = (float) 9.1;

		// Add dummy row
		DataPoint v = new DataPoint(0.5, startPoint);
		values[element] = v;
		element++;

		for (float i = (float) 0.5; i < count;) {

			double x = i;

			y = ecgleadsixdata.elementAt(element - 1);
			y = y / amplitude + startPoint;

			DataPoint v1 = new DataPoint(x, y);
			values[element] = v1;

			i = Float.parseFloat(df.format(i + 0.01f));
			element++;
		}
		return values;
	}

	/**
	 * Same scheme for aVL: baseline 10.4, samples from ecgleadfivedata, which holds record
	 * EcgMeasurements11.
	 */
	private DataPoint[] generateLeadaVLData() {

		float count = (float) 25.5;
		float y;

		DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
		df.setMaximumFractionDigits(2);

		int element = 0;
		DataPoint[] values = new DataPoint[plotPoints];

		float startPoint = (float) 10.4;

		// Add dummy row
		DataPoint v = new DataPoint(0.5, startPoint);
		values[element] = v;
		element++;

		for (float i = (float) 0.5; i < count;) {

			double x = i;

			y = ecgleadfivedata.elementAt(element - 1);
			y = y / amplitude + startPoint;

			DataPoint v1 = new DataPoint(x, y);
			values[element] = v1;

			i = Float.parseFloat(df.format(i + 0.01f));
			element++;
		}
		return values;
	}

	/**
	 * Same scheme for aVR: baseline 11.7, samples from ecgleadfourdata, which holds record
	 * EcgMeasurements10.
	 */
	private DataPoint[] generateLeadaVRData() {

		float count = (float) 25.5;
		float y;

		DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
		df.setMaximumFractionDigits(2);

		int element = 0;
		DataPoint[] values = new DataPoint[plotPoints];

		float startPoint = (float) 11.7;

		// Add dummy row
		DataPoint v = new DataPoint(0.5, startPoint);
		values[element] = v;
		element++;

		for (float i = (float) 0.5; i < count;) {

			double x = i;

			y = ecgleadfourdata.elementAt(element - 1);
			y = y / amplitude + startPoint;

			DataPoint v1 = new DataPoint(x, y);
			values[element] = v1;

			i = Float.parseFloat(df.format(i + 0.01f));
			element++;
		}
		return values;
	}

	/**
	 * Same scheme for lead III: baseline 13, samples from ecgleadthreedata, which holds record
	 * EcgMeasurements3.
	 */
	private DataPoint[] generateLeadIIIData() {

		float count = (float) 25.5;
		float y;

		DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
		df.setMaximumFractionDigits(2);

		int element = 0;
		DataPoint[] values = new DataPoint[plotPoints];

		float startPoint = 13;

		// Add dummy row
		DataPoint v = new DataPoint(0.5, startPoint);
		values[element] = v;
		element++;

		for (float i = (float) 0.5; i < count;) {

			double x = i;

			y = ecgleadthreedata.elementAt(element - 1);
			y = y / amplitude + startPoint;

			DataPoint v1 = new DataPoint(x, y);
			values[element] = v1;

			i = Float.parseFloat(df.format(i + 0.01f));
			element++;
		}
		return values;
	}

	/**
	 * Same scheme for lead II: baseline 14.3, samples from ecgleadtwodata, which holds record
	 * EcgMeasurements2.
	 */
	private DataPoint[] generateLeadIIData() {

		float count = (float) 25.5;
		float y;

		DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
		df.setMaximumFractionDigits(2);

		int element = 0;
		DataPoint[] values = new DataPoint[plotPoints];

		float startPoint = (float) 14.3;

		// Add dummy row
		DataPoint v = new DataPoint(0.5, startPoint);
		values[element] = v;
		element++;

		for (float i = (float) 0.5; i < count;) {

			double x = i;

			y = ecgleadtwodata.elementAt(element - 1);
			y = y / amplitude + startPoint;

			DataPoint v1 = new DataPoint(x, y);
			values[element] = v1;

			i = Float.parseFloat(df.format(i + 0.01f));
			element++;
		}
		return values;
	}

	/**
	 * Same scheme for lead I, the top trace: baseline 15.6, samples from ecgleadonedata, which
	 * holds record EcgMeasurements1.
	 */
	private DataPoint[] generateLeadIData() {

		float count = (float) 25.5;
		float y;

		DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
		df.setMaximumFractionDigits(2);

		int element = 0;
		DataPoint[] values = new DataPoint[plotPoints];

		// Baselines step by 1.3 from 1.3 up to 15.6, so a swing of more than about 426 counts (1.3
		// × 328) reaches the next trace's baseline.
		float startPoint = (float) 15.6;

		// Add dummy row
		DataPoint v = new DataPoint(0.5, startPoint);
		values[element] = v;
		element++;

		for (float i = (float) 0.5; i < count;) {

			double x = i;

			y = ecgleadonedata.elementAt(element - 1);
			y = y / amplitude + startPoint;

			DataPoint v1 = new DataPoint(x, y);
			values[element] = v1;

			i = Float.parseFloat(df.format(i + 0.01f));
			element++;
		}
		return values;
	}

	/**
	 * A rectangular pulse one unit tall that rises from y 0.5 to 1.5 at x 0.15 and falls back at x
	 * 0.3, drawn left of the traces, which start at x 0.5; one unit matches 328 sample counts in
	 * every trace.
	 */
	private DataPoint[] generateAmplitudeData() {
		DataPoint[] values = { new DataPoint(0.05, 0.5),
				new DataPoint(0.15, 0.5), new DataPoint(0.15, 1.5),
				new DataPoint(0.3, 1.5), new DataPoint(0.3, 0.5),
				new DataPoint(0.4, 0.5), };
		return values;
	}

	/**
	 * Returns the text of the first descendant of element named tag, or an empty string when that
	 * descendant has no children. The tag must be present under element. Only the first child node
	 * is read, which is why readECGXmlFile normalizes the tree before calling this.
	 */
	private String getValue(String tag, Element element) {
		NodeList nodeList = element.getElementsByTagName(tag).item(0)
				.getChildNodes();
		Node node = nodeList.item(0);
		if (node == null)
			return "";
		return node.getNodeValue();
	}

	private void readECGXmlFile(InputStream inputStream) {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// the file comes from shared storage, so entity references are not expanded
		dbFactory.setExpandEntityReferences(false);

		DocumentBuilder dBuilder;

		try {
			dBuilder = dbFactory.newDocumentBuilder();
			// and external DTDs and entities are read as empty, never loaded
			dBuilder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document doc = dBuilder.parse(inputStream);
			Element element = doc.getDocumentElement();
			// normalize merges adjacent text nodes, so a long strip reaches getValue as one node
			// rather than being cut at the first piece.
			element.normalize();

			// When several EcgMeasurementsRoot elements exist, each overwrites the header fields
			// and the last one in document order wins; with none, the fields keep their earlier
			// values.
			NodeList hrNodeList = doc
					.getElementsByTagName("EcgMeasurementsRoot");
			for (int i = 0; i < hrNodeList.getLength(); i++) {
				Node node = hrNodeList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element ecgElement = (Element) node;
					mHeartRate = getValue("HeartRate", ecgElement);
					mECGComments = getValue("ECGComments", ecgElement);
					mECGSymptoms = getValue("Symptoms", ecgElement);
					mAge = getValue("Age", ecgElement);
					mGender = getValue("Gender", ecgElement);
					mUserID = getValue("UserId", ecgElement);
					mUserName = getValue("UserName", ecgElement);
				}
			}

			// Tag names match exactly, so EcgMeasurements1 does not pick up EcgMeasurements10 to
			// 12. Each MullLeads element found under any matching element overwrites str1, so only
			// the last strip in document order is kept.
			NodeList nList = doc.getElementsByTagName("EcgMeasurements1");
			for (int i = 0; i < nList.getLength(); i++) {
				Node node = nList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element ecgElement = (Element) node;
					NodeList nodeList = ecgElement
							.getElementsByTagName("MullLeads");
					int length = nodeList.getLength();
					for (int j = 0; j < length; j++) {
						Node n = nodeList.item(j);
						if (n.getNodeType() == Node.ELEMENT_NODE) {
							Element stripElement = (Element) n;
							str1 = getValue("EcgStrip", stripElement);
						}
					}
				}
			}
			Log.i("String strr===", str1);

			// The eleven blocks from here on repeat the same walk for records 2 to 12, each
			// writing only its own str field.
			nList = doc.getElementsByTagName("EcgMeasurements2");
			for (int i = 0; i < nList.getLength(); i++) {
				Node node = nList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element ecgElement = (Element) node;
					NodeList nodeList = ecgElement
							.getElementsByTagName("MullLeads");
					int length = nodeList.getLength();
					for (int j = 0; j < length; j++) {
						Node n = nodeList.item(j);
						if (n.getNodeType() == Node.ELEMENT_NODE) {
							Element stripElement = (Element) n;
							str2 = getValue("EcgStrip", stripElement);
						}
					}
				}
			}

			nList = doc.getElementsByTagName("EcgMeasurements3");
			for (int i = 0; i < nList.getLength(); i++) {
				Node node = nList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element ecgElement = (Element) node;
					NodeList nodeList = ecgElement
							.getElementsByTagName("MullLeads");
					int length = nodeList.getLength();
					for (int j = 0; j < length; j++) {
						Node n = nodeList.item(j);
						if (n.getNodeType() == Node.ELEMENT_NODE) {
							Element stripElement = (Element) n;
							str3 = getValue("EcgStrip", stripElement);
						}
					}
				}
			}

			nList = doc.getElementsByTagName("EcgMeasurements4");
			for (int i = 0; i < nList.getLength(); i++) {
				Node node = nList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element ecgElement = (Element) node;
					NodeList nodeList = ecgElement
							.getElementsByTagName("MullLeads");
					int length = nodeList.getLength();
					for (int j = 0; j < length; j++) {
						Node n = nodeList.item(j);
						if (n.getNodeType() == Node.ELEMENT_NODE) {
							Element stripElement = (Element) n;
							str4 = getValue("EcgStrip", stripElement);
						}
					}
				}
			}

			nList = doc.getElementsByTagName("EcgMeasurements5");
			for (int i = 0; i < nList.getLength(); i++) {
				Node node = nList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element ecgElement = (Element) node;
					NodeList nodeList = ecgElement
							.getElementsByTagName("MullLeads");
					int length = nodeList.getLength();
					for (int j = 0; j < length; j++) {
						Node n = nodeList.item(j);
						if (n.getNodeType() == Node.ELEMENT_NODE) {
							Element stripElement = (Element) n;
							str5 = getValue("EcgStrip", stripElement);
						}
					}
				}
			}

			nList = doc.getElementsByTagName("EcgMeasurements6");
			for (int i = 0; i < nList.getLength(); i++) {
				Node node = nList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element ecgElement = (Element) node;
					NodeList nodeList = ecgElement
							.getElementsByTagName("MullLeads");
					int length = nodeList.getLength();
					for (int j = 0; j < length; j++) {
						Node n = nodeList.item(j);
						if (n.getNodeType() == Node.ELEMENT_NODE) {
							Element stripElement = (Element) n;
							str6 = getValue("EcgStrip", stripElement);
						}
					}
				}
			}

			nList = doc.getElementsByTagName("EcgMeasurements7");
			for (int i = 0; i < nList.getLength(); i++) {
				Node node = nList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element ecgElement = (Element) node;
					NodeList nodeList = ecgElement
							.getElementsByTagName("MullLeads");
					int length = nodeList.getLength();
					for (int j = 0; j < length; j++) {
						Node n = nodeList.item(j);
						if (n.getNodeType() == Node.ELEMENT_NODE) {
							Element stripElement = (Element) n;
							str7 = getValue("EcgStrip", stripElement);
						}
					}
				}
			}

			nList = doc.getElementsByTagName("EcgMeasurements8");
			for (int i = 0; i < nList.getLength(); i++) {
				Node node = nList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element ecgElement = (Element) node;
					NodeList nodeList = ecgElement
							.getElementsByTagName("MullLeads");
					int length = nodeList.getLength();
					for (int j = 0; j < length; j++) {
						Node n = nodeList.item(j);
						if (n.getNodeType() == Node.ELEMENT_NODE) {
							Element stripElement = (Element) n;
							str8 = getValue("EcgStrip", stripElement);
						}
					}
				}
			}

			nList = doc.getElementsByTagName("EcgMeasurements9");
			for (int i = 0; i < nList.getLength(); i++) {
				Node node = nList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element ecgElement = (Element) node;
					NodeList nodeList = ecgElement
							.getElementsByTagName("MullLeads");
					int length = nodeList.getLength();
					for (int j = 0; j < length; j++) {
						Node n = nodeList.item(j);
						if (n.getNodeType() == Node.ELEMENT_NODE) {
							Element stripElement = (Element) n;
							str9 = getValue("EcgStrip", stripElement);
						}
					}
				}
			}

			nList = doc.getElementsByTagName("EcgMeasurements10");
			for (int i = 0; i < nList.getLength(); i++) {
				Node node = nList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element ecgElement = (Element) node;
					NodeList nodeList = ecgElement
							.getElementsByTagName("MullLeads");
					int length = nodeList.getLength();
					for (int j = 0; j < length; j++) {
						Node n = nodeList.item(j);
						if (n.getNodeType() == Node.ELEMENT_NODE) {
							Element stripElement = (Element) n;
							str10 = getValue("EcgStrip", stripElement);
						}
					}
				}
			}

			nList = doc.getElementsByTagName("EcgMeasurements11");
			for (int i = 0; i < nList.getLength(); i++) {
				Node node = nList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element ecgElement = (Element) node;
					NodeList nodeList = ecgElement
							.getElementsByTagName("MullLeads");
					int length = nodeList.getLength();
					for (int j = 0; j < length; j++) {
						Node n = nodeList.item(j);
						if (n.getNodeType() == Node.ELEMENT_NODE) {
							Element stripElement = (Element) n;
							str11 = getValue("EcgStrip", stripElement);
						}
					}
				}
			}

			nList = doc.getElementsByTagName("EcgMeasurements12");
			for (int i = 0; i < nList.getLength(); i++) {
				Node node = nList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element ecgElement = (Element) node;
					NodeList nodeList = ecgElement
							.getElementsByTagName("MullLeads");
					int length = nodeList.getLength();
					for (int j = 0; j < length; j++) {
						Node n = nodeList.item(j);
						if (n.getNodeType() == Node.ELEMENT_NODE) {
							Element stripElement = (Element) n;
							str12 = getValue("EcgStrip", stripElement);
						}
					}
				}
			}

		} catch (ParserConfigurationException e) {
			// Any parse failure happens before a strip is assigned, so the strips stay as they
			// were, empty on first use, and onCreateView returns without drawing.
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
