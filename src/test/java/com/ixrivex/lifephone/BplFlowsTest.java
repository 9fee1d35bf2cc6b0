/*
 * Drives BplActivity under Robolectric through the blood glucose reading, the control-solution
 * calibration, the settings screens and an activity run. For each flow it checks the messages the
 * app sends toward the device, the fragment shown in fragment_place and the XML record the app
 * writes to external storage. Each test first calls startHome, which creates a DeviceSupport,
 * starts the activity and feeds one device-data reply. Clicks go through click, which idles the
 * main looper so that fragment changes and dialogs are in place before the next assertion. The
 * activity and the device link are kept in fields so that the After method can close the link even
 * when a test fails partway through.
 */
package com.ixrivex.lifephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.ixrivex.lifephone.Fragments.ActivitiesFragments.ActivityFeelingReportFragment;
import com.ixrivex.lifephone.Fragments.ActivitiesFragments.ActivityReportdataFragment;
import com.ixrivex.lifephone.Fragments.BloodGlucoseFragments.BGCalibrationOneFragment;
import com.ixrivex.lifephone.Fragments.BloodGlucoseFragments.BGCalibrationTwoFragment;
import com.ixrivex.lifephone.Fragments.BloodGlucoseFragments.BGFeelingsFragment;
import com.ixrivex.lifephone.Fragments.BloodGlucoseFragments.BGGraphReport;
import com.ixrivex.lifephone.Fragments.BloodGlucoseFragments.BGPositionTwoFragment;
import com.ixrivex.lifephone.Fragments.BloodGlucoseFragments.BGReportFragment;
import com.ixrivex.lifephone.Fragments.BluetoothFragments.PairingDeviceFragment;
import com.ixrivex.lifephone.Fragments.HomeFragment;
import com.ixrivex.lifephone.Fragments.HomeSettingsFragment;
import com.ixrivex.lifephone.Model.BGRecord;
import com.ixrivex.southfalls.ActivityData;
import com.ixrivex.southfalls.ActivityParams;
import com.ixrivex.southfalls.BgData;
import com.ixrivex.southfalls.BgReadingType;
import com.ixrivex.southfalls.DeviceData;
import com.ixrivex.southfalls.GetData;
import com.ixrivex.southfalls.Measure;
import com.ixrivex.southfalls.Response;
import com.ixrivex.southfalls.SFMessaging;
import com.zalteren.smartlivingforstaff.BplActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The blood glucose, calibration, settings and activity flows of BplActivity with the device. */
@RunWith(RobolectricTestRunner.class)
public class BplFlowsTest {
    /**
     * Set by startHome. It stays null when a test fails before startHome, which closeLink checks
     * for.
     */
    private DeviceSupport dev;
    /**
     * The activity returned by dev.start, read by every view helper below.
     */
    private BplActivity a;

    /**
     * Runs after every test, whether it passes or fails, so a link opened by one test is closed
     * before the next test starts.
     */
    @After
    public void closeLink() throws IOException {
        if (dev != null) {
            dev.close();
        }
    }

    /** Home of a connected BG-capable device that is neither charging nor running an activity. */
    private void startHome() {
        // The true argument matches BplScreensTest.home, described there as an already paired
        // device. The pairing test passes false and expects the pairing screen instead of home.
        dev = new DeviceSupport(true);
        a = dev.start("u7", "Bo Day");
        // Battery 80, and false in the charging place. With true there, the app shows Charging and
        // refuses calibration, as calibrationRefusedWhileChargingOrInActivity checks.
        dev.feed(DeviceSupport.deviceData("ISPHRDV-EB-7", 80, false));
        // Called after start-up traffic such as the device-data request, so that nextMeasure in
        // each test returns only messages caused by that test's own clicks.
        dev.clear();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Runs the tasks the click posted to the main looper. Fragment transactions and dialogs
        // are then in place before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void type(int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private Fragment screen() {
        // The fragment now in the fragment_place container, which is what every test checks after
        // a step.
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    }

    private static String dialogMessage() {
        // The latest dialog Robolectric recorded. It must still be showing, so a dialog dismissed
        // in an earlier step fails the check.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private Measure nextMeasure() {
        // Takes the next recorded message of type MeasureMsg from dev and unwraps its measure
        // part.
        return dev.next(SFMessaging.MessageType.MeasureMsg).getSf_measure_msg();
    }

    private static Response reading(double value) {
        // A sensor-reading reply (SRD) of measurement type BG that carries only the given reading.
        // The tests feed it to finish a glucose or calibration measurement.
        return Response.newBuilder().setResponse_type(BgReadingType.ResponseType.SRD)
                .setMeasurement_type(BgReadingType.Measurement.BG)
                .setBg_data(BgData.newBuilder().setBg_reading(value).build()).build();
    }

    /** The one file the app saved in /LppAider whose name starts with the prefix. */
    private static String saved(String prefix) throws IOException {
        // Filters by name prefix (BG_ or Activity_ here) and expects exactly one match, so a
        // second save or no save fails at this point.
        File[] files = new File(Environment.getExternalStorageDirectory(), "LppAider").listFiles((d, n) -> n.startsWith(prefix));
        assertEquals(1, files.length);
        // Reads the whole file as UTF-8 so that callers can search it with contains.
        return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void bgReadingThroughTwoPositionsToReportAndSavedXml() throws IOException {
        startHome();
        click(R.id.bloodglucose_iv);
        Measure start = nextMeasure();
        assertEquals(BgReadingType.Measurement.BG, start.getMeasurement_type());
        // Control solution 0 marks an ordinary reading. A calibration started from settings sends
        // 1 instead.
        assertEquals(0, start.getBg_params().getBg_control_solution());

        // A strip-inserted status moves the flow on to the second position screen before any
        // reading arrives.
        dev.feed(DeviceSupport.status(Response.ResStatusCode.STT_MES_BG_STRIP_INSERTED));
        assertTrue(screen() instanceof BGPositionTwoFragment);
        dev.feed(reading(142.0));
        // After the reading, the app sends a CANCEL for the measurement and then shows the report
        // with the value as 142.0.
        assertEquals(Measure.MeasurementAction.CANCEL, nextMeasure().getMeasurement_action());
        assertTrue(screen() instanceof BGReportFragment);
        assertEquals("142.0", text(R.id.bgreading_tv));
        // The meal checkboxes are shown for an ordinary reading. A calibration result hides all
        // three of them.
        assertEquals(View.VISIBLE, a.findViewById(R.id.checkBox2).getVisibility());

        // Ticking checkBox2 puts the text of R.string.post in front of the typed symptoms, joined
        // by a comma and a space, as the BGSymptoms assertion below expects.
        click(R.id.checkBox2);
        click(R.id.bggraph_done_iv);
        assertTrue(screen() instanceof BGFeelingsFragment);
        type(R.id.bgsymptoms_et, "thirsty");
        type(R.id.bgcomments_et, "after lunch");
        click(R.id.bgfeelings_done_bt);

        // Pressing done on the feelings screen writes a file whose name starts with BG_ and
        // returns to home.
        String xml = saved("BG_");
        assertTrue(xml, xml.contains("<USERID>u7</USERID>"));
        assertTrue(xml, xml.contains("<BGReading>142.0</BGReading>"));
        assertTrue(xml, xml.contains("<BGSymptoms>" + a.getString(R.string.post) + ", thirsty</BGSymptoms>"));
        assertTrue(xml, xml.contains("<BloodSugarComments>after lunch</BloodSugarComments>"));
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void readingOutOfRangeShowsItsDialogThenHome() {
        startHome();
        click(R.id.bloodglucose_iv);
        dev.feed(DeviceSupport.status(Response.ResStatusCode.STT_MES_BG_STRIP_INSERTED));
        // A reading of 700.0 is answered with the outofrange dialog instead of the report. Its
        // positive button leads back to home.
        dev.feed(reading(700.0));
        assertEquals(a.getString(R.string.outofrange), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void calibrationFromSettingsTwoStepsThenReportWithoutMealChoices() {
        startHome();
        click(R.id.homesettings);
        assertTrue(screen() instanceof HomeSettingsFragment);
        // Calibration started from settings sends control solution 1 and opens the first
        // calibration screen.
        click(R.id.bgcalibration_bt);
        Measure start = nextMeasure();
        assertEquals(BgReadingType.Measurement.BG, start.getMeasurement_type());
        assertEquals(1, start.getBg_params().getBg_control_solution());
        assertTrue(screen() instanceof BGCalibrationOneFragment);

        dev.feed(DeviceSupport.status(Response.ResStatusCode.STT_MES_BG_STRIP_INSERTED));
        // The strip-inserted status that leads to position two in an ordinary reading leads to the
        // second calibration screen here.
        assertTrue(screen() instanceof BGCalibrationTwoFragment);
        dev.feed(reading(110.0));
        assertEquals(Measure.MeasurementAction.CANCEL, nextMeasure().getMeasurement_action());
        assertTrue(screen() instanceof BGReportFragment);
        assertEquals("110.0", text(R.id.bgreading_tv));
        // None of the three meal checkboxes is shown for a calibration result.
        for (int id : new int[] {R.id.checkBox1, R.id.checkBox2, R.id.checkBox3}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
    }

    @Test
    public void calibrationRefusedWhileChargingOrInActivity() {
        startHome();
        // A device-data reply with charging set makes the calibration button show the
        // devicecharging dialog instead of starting.
        dev.feed(DeviceSupport.deviceData("ISPHRDV-EB-7", 80, true));
        click(R.id.homesettings);
        click(R.id.bgcalibration_bt);
        assertEquals(a.getString(R.string.devicecharging), dialogMessage());

        // This reply has is_charging 0 but activity_running set, so the dialog that follows is the
        // inactivitymode one and not the charging one.
        DeviceData running = DeviceData.newBuilder().setDevice_uid("ISPHRDV-EB-7").setBattery_level(80)
                .setIs_charging(0).setFirmware_version("1.0").setActivity_running(
                        ActivityParams.newBuilder().setAct_usr_height(170).setAct_usr_weight(65).setAct_duration(0).build()).build();
        dev.feed(Response.newBuilder()
                .setResponse_type(BgReadingType.ResponseType.DVD).setDev_data(running).build());
        click(R.id.bgcalibration_bt);
        assertEquals(a.getString(R.string.inactivitymode), dialogMessage());
        // Neither refusal leaves the settings screen or sets isBGCalibration.
        assertTrue(screen() instanceof HomeSettingsFragment);
        assertTrue(!a.isBGCalibration);
    }

    @Test
    public void settingsShowBgGraphAndUnpairReturnsToPairing() {
        startHome();
        click(R.id.homesettings);
        click(R.id.bgrecords_bt);
        assertTrue(screen() instanceof BGGraphReport);
        // With no records, the chart still has data, holding zero Y values.
        assertEquals(0, ((LineChart) a.findViewById(R.id.chart1)).getData().getYValCount());
        click(R.id.bggraphsave_bt);
        assertTrue(screen() instanceof HomeFragment);

        // a record passed in above 200 stays within the chart's left axis
        BGRecord high = new BGRecord();
        high.date = new Date();
        high.bgValue = 310.0;
        // Added straight to the activity's list, so the next graph screen is built from it.
        a.bgDataRecords.add(high);
        click(R.id.homesettings);
        click(R.id.bgrecords_bt);
        LineChart chart = a.findViewById(R.id.chart1);
        assertEquals(1, chart.getData().getYValCount());
        // The left axis reaches at least 310, so the high value falls inside the drawn range.
        assertTrue(chart.getAxisLeft().getAxisMaxValue() >= 310f);
        click(R.id.bggraphsave_bt);

        // The shadow device is set as bonded before unpair is pressed. Afterwards its bond state
        // must be BOND_NONE and the pairing screen must be shown.
        shadowOf(dev.device).setCreatedBond(true);
        click(R.id.homesettings);
        click(R.id.unpair_bt);
        assertEquals(BluetoothDevice.BOND_NONE, dev.device.getBondState());
        assertTrue(screen() instanceof PairingDeviceFragment);
    }

    @Test
    public void activityRunFromHeightAndWeightToSavedXml() throws IOException {
        startHome();
        click(R.id.activity_iv);
        type(R.id.height_et, "170");
        type(R.id.weight_et, "65");
        // Height and weight typed on the first screen are passed in the START message as 170 and
        // 65.
        click(R.id.hwnext_bt);
        click(R.id.activitystart_bt);
        Measure start = nextMeasure();
        assertEquals(BgReadingType.Measurement.ACT, start.getMeasurement_type());
        assertEquals(Measure.MeasurementAction.START, start.getMeasurement_action());
        assertEquals(170, start.getAct_params().getAct_usr_height());
        assertEquals(65, start.getAct_params().getAct_usr_weight());
        assertTrue(a.GetActivityStarted());

        // Once the run has started, the app asks for SensorData. The reply fed below fills the
        // live screen.
        SFMessaging ask = dev.next(SFMessaging.MessageType.GetDataMsg);
        assertEquals(GetData.DataType.SensorData, ask.getSf_getdata_msg().getData_type());
        ActivityData data = ActivityData.newBuilder().setTotal_steps(1200).setTotal_distance(900)
                .setTotal_energy(55).setTime_covered_sofar(75).setStarting_time(0L).build();
        dev.feed(Response.newBuilder().setResponse_type(BgReadingType.ResponseType.SRD)
                .setMeasurement_type(BgReadingType.Measurement.ACT).setAct_data(data).build());
        assertEquals("1200", text(R.id.steps_tv));
        // A time_covered_sofar of 75 is shown as 1 hr and 15 mins (75 = 60 + 15), with exactly
        // this spacing.
        assertEquals("1 hr  : 15 mins ", text(R.id.duration_tv));
        // A starting time of 0 is the epoch, shown in this date format.
        assertEquals("1970/01/01 00:00:00", text(R.id.started_tv));

        // Stop sends an ACT STOP and opens the report, which shows distance 900 and calories 55
        // from the earlier reply.
        click(R.id.activitystop_bt);
        Measure stop = nextMeasure();
        assertEquals(BgReadingType.Measurement.ACT, stop.getMeasurement_type());
        assertEquals(Measure.MeasurementAction.STOP, stop.getMeasurement_action());
        assertTrue(screen() instanceof ActivityReportdataFragment);
        assertEquals("900", text(R.id.distance_tv));
        assertEquals("55", text(R.id.calories_tv));
        click(R.id.reportdatanext_bt);
        assertTrue(screen() instanceof ActivityFeelingReportFragment);
        type(R.id.activitycomments_et, "felt fine");
        click(R.id.activityfeelings_done_bt);

        // The saved record carries the height, weight and steps from the run and the comment typed
        // at the end.
        String xml = saved("Activity_");
        assertTrue(xml, xml.contains("<Height>170</Height>"));
        assertTrue(xml, xml.contains("<Weight>65</Weight>"));
        assertTrue(xml, xml.contains("<TotalSteps>1200</TotalSteps>"));
        assertTrue(xml, xml.contains("<ActivityComments>felt fine</ActivityComments>"));
        assertTrue(screen() instanceof HomeFragment);
    }
}
