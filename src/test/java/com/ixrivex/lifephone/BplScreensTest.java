/*
 * Checks the BPL screens of BplActivity under Robolectric: pairing and connecting on first run,
 * connecting after the Bluetooth request, and the device status on home. It also covers a full
 * twelve-lead ECG run with its graph, saved XML and last-ECG view, plus error handling, leaving
 * with back, reconnecting when Bluetooth returns and a phone call during an ECG. Replies reach the
 * app through dev.feed, and the app's outgoing messages are taken in order with dev.next, so each
 * test reads as an exchange with the device. Work on the main thread is awaited with
 * TestSupport.waitFor, and the link is closed after every test.
 */
package com.ixrivex.lifephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivex.lifephone.Activitiy.LppLifePlusActivity;
import com.ixrivex.lifephone.Fragments.BluetoothFragments.PairingDeviceFragment;
import com.ixrivex.lifephone.Fragments.ECGFragments.ECGFeelingsFragment;
import com.ixrivex.lifephone.Fragments.ECGFragments.ECGGraphRepoFragment;
import com.ixrivex.lifephone.Fragments.ECGFragments.EcgPositionFourFragment;
import com.ixrivex.lifephone.Fragments.ECGFragments.EcgPositionOneFragment;
import com.ixrivex.lifephone.Fragments.ECGFragments.EcgPositionThreeFragment;
import com.ixrivex.lifephone.Fragments.ECGFragments.EcgPositionTwoFragment;
import com.ixrivex.lifephone.Fragments.ECGFragments.LastECGFragment;
import com.ixrivex.lifephone.Fragments.HomeFragment;
import com.ixrivex.southfalls.BgReadingType;
import com.ixrivex.southfalls.EcgData;
import com.ixrivex.southfalls.EcgMultipleLead;
import com.ixrivex.southfalls.GetData;
import com.ixrivex.southfalls.HrData;
import com.ixrivex.southfalls.Measure;
import com.ixrivex.southfalls.Response;
import com.ixrivex.southfalls.SFMessaging;
import com.ixrivex.southfalls.TimeData;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.Series;
import com.zalteren.smartlivingforstaff.BplActivity;
import com.zalteren.smartlivingforstaff.TestSupport;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The BPL screens of BplActivity, with the device fed through the Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class BplScreensTest {
    /**
     * Created by each test and closed by closeLink. It stays null if a test fails before creating
     * it.
     */
    private DeviceSupport dev;

    @After
    public void closeLink() throws IOException {
        if (dev != null) {
            dev.close();
        }
    }

    private static String text(BplActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Fragment screen(BplActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    }

    private static AlertDialog dialog() {
        // The latest dialog, whether or not it is showing. Callers check isShowing where that
        // matters.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(int button) {
        // Clicks one button of the latest dialog, then calls waitFor with an always-true
        // condition, the same step the tests use after other actions.
        dialog().getButton(button).performClick();
        TestSupport.waitFor(() -> true);
    }

    /** Starts with the device paired and home told the device state by a DVD reply. */
    private BplActivity home() {
        dev = new DeviceSupport(true);
        BplActivity a = dev.start("u1", "Ann Lee");
        // Battery 80 and not charging, so home shows Battery normal with the measurement icons
        // enabled, as homeShowsDeviceStatusFromDeviceData checks.
        dev.feed(DeviceSupport.deviceData("ISPHRDV-EB-1", 80, false));
        return a;
    }

    /** One ECG lead strip (2500 samples, distinct per lead code) with its heart rate. */
    private static Response lead(int code, int heartRate) {
        Vector<Integer> strip = new Vector<>();
        for (int n = 0; n < 2500; n++) {
            // Sample n of lead code c is c*10 + n%7 - 3. For example, code 4 cycles through 37 to
            // 43, so each lead sits in its own band and graph peaks can be compared lead by lead.
            strip.add(code * 10 + n % 7 - 3);
        }
        // Each reply holds a single lead with step 1 and a timestamp of 1000 plus its code. It is
        // wrapped with measurement id 7, duration 10 and the given heart rate in an SRD reply of
        // type ECG.
        EcgMultipleLead lead = EcgMultipleLead.newBuilder().setEcglead(code).setEcg_strip(strip).setStep_num(1).setTimestamp(1000L + code).build();
        EcgData data = EcgData.newBuilder().setMeasurement_id(7).setDuration(10).addElementMul_lead(lead).build();
        return Response.newBuilder().setResponse_type(BgReadingType.ResponseType.SRD).setMeasurement_type(BgReadingType.Measurement.ECG)
                .setEcg_data(data).setHr_data(HrData.newBuilder().setHeart_rate(heartRate).build()).build();
    }

    private static double[] highestY(BplActivity a) {
        List<Series> series = ((GraphView) a.findViewById(R.id.graph)).getSeries();
        // Reads the highest Y of the first twelve series in the graph view, one per lead in these
        // tests. A graph with fewer series fails here with an exception.
        double[] y = new double[12];
        for (int n = 0; n < 12; n++) {
            y[n] = series.get(n).getHighestValueY();
        }
        return y;
    }

    @Test
    public void firstRunPairsTheFoundDeviceAndConnects() {
        // local time in the afternoon, when a 12-hour clock would give the device the wrong hour
        TimeZone zone = TimeZone.getDefault();
        // The offset is (15 - current UTC hour) hours, so the local hour becomes 15. At 09 UTC the
        // offset is +6 h; at 20 UTC it is -5 h.
        TimeZone.setDefault(new SimpleTimeZone((15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) * 3600000, "afternoon"));
        try {
            pairAndConnect();
        } finally {
            // The previous default zone is restored even when an assertion fails, so later tests
            // run in the usual zone.
            TimeZone.setDefault(zone);
        }
    }

    private void pairAndConnect() {
        dev = new DeviceSupport(false);
        BplActivity a = dev.start("u1", "Ann Lee");
        // Without a paired device, the app opens on the pairing screen with the tab bar hidden.
        assertTrue(screen(a) instanceof PairingDeviceFragment);
        assertEquals(View.GONE, a.findViewById(R.id.tabbar).getVisibility());

        // A second device named Phone is reported along with the test device. The list must still
        // hold only one entry, so that device is left out.
        BluetoothDevice phone = org.robolectric.shadows.ShadowBluetoothDevice.newInstance("00:AA:BB:CC:DD:EE");
        shadowOf(phone).setName("Phone");
        a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
        a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, dev.device));
        TestSupport.waitFor(() -> true);
        ListView list = a.findViewById(R.id.pairedlist);
        assertEquals(1, list.getAdapter().getCount());

        // Picking the entry connects, stores the address under DeviseAddress in the BPLLifePhone
        // preferences and moves on to home.
        shadowOf(list).performItemClick(0);
        dev.awaitConnected();
        assertEquals(DeviceSupport.ADDRESS, a.getSharedPreferences("BPLLifePhone", Context.MODE_PRIVATE).getString("DeviseAddress", ""));
        TestSupport.waitFor(() -> screen(a) instanceof HomeFragment);
        // The first message after connecting is a GetData request for DeviceData, followed by the
        // config message read below.
        assertEquals(GetData.DataType.DeviceData, dev.next(SFMessaging.MessageType.GetDataMsg).getSf_getdata_msg().getData_type());
        // the device clock is set with the month counted from one and the 24-hour hour
        TimeData time = dev.next(SFMessaging.MessageType.ConfigMsg).getSf_config_msg().getMeasurement_config().getCurrent_time();
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.MONTH) + 1, time.getMonth());
        assertEquals(now.get(Calendar.DAY_OF_MONTH), time.getDay());
        // Both 15 and 16 are accepted in case the hour turns over between the clock being sent and
        // being read here.
        assertTrue(time.getHour() == 15 || time.getHour() == 16);
    }

    @Test
    public void bondedDeviceIsConnectedAfterTheBluetoothRequest() {
        dev = new DeviceSupport(false);
        BplActivity a = dev.start("u1", "Ann Lee");
        assertTrue(screen(a) instanceof PairingDeviceFragment);
        // Reports that the Bluetooth enable request was granted. A connection and the home screen
        // must then follow without any list entry being picked.
        shadowOf(a).receiveResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), android.app.Activity.RESULT_OK, null);
        dev.awaitConnected();
        TestSupport.waitFor(() -> screen(a) instanceof HomeFragment);
        assertEquals(DeviceSupport.ADDRESS, a.getSharedPreferences("BPLLifePhone", Context.MODE_PRIVATE).getString("DeviseAddress", ""));
    }

    @Test
    public void homeShowsDeviceStatusFromDeviceData() {
        dev = new DeviceSupport(true);
        BplActivity a = dev.start("u1", "Ann Lee");
        // On start, the app sends a GetData request for DeviceData. The header line built from the
        // user's name, age and gender is already set at this point.
        assertEquals(GetData.DataType.DeviceData, dev.next(SFMessaging.MessageType.GetDataMsg).getSf_getdata_msg().getData_type());
        assertEquals("Ann Lee, 0Years, MALE", text(a, R.id.uhiddata_tv));

        dev.feed(DeviceSupport.deviceData("ISPHRDV-EB-1", 80, false));
        // Battery 80 and not charging gives Battery normal in a visible view and an enabled
        // glucose icon.
        assertEquals("Battery normal", text(a, R.id.battery_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.battery_tv).getVisibility());
        assertTrue(a.findViewById(R.id.bloodglucose_iv).isEnabled());

        // A charging reply with battery 30 switches the text to Charging and disables the glucose
        // icon. The ECG icon then shows the devicecharging dialog instead of starting.
        dev.feed(DeviceSupport.deviceData("ISPHRDV-A-2", 30, true));
        assertEquals("Charging", text(a, R.id.battery_tv));
        assertFalse(a.findViewById(R.id.bloodglucose_iv).isEnabled());
        a.findViewById(R.id.ecg_iv).performClick();
        assertEquals(a.getString(R.string.devicecharging), dialogMessage());
    }

    @Test
    @Config(qualifiers = "de-rDE") // a comma as the decimal separator
    public void ecgRunOfTwelveLeadsIsGraphedSavedAndShown() throws Exception {
        BplActivity a = home();
        a.findViewById(R.id.ecg_iv).performClick();
        // Tapping ECG sends an ECG measure message. The four position screens then follow one
        // after another.
        Measure start = dev.next(SFMessaging.MessageType.MeasureMsg).getSf_measure_msg();
        assertEquals(BgReadingType.Measurement.ECG, start.getMeasurement_type());

        Class<?>[] positions = {EcgPositionOneFragment.class, EcgPositionTwoFragment.class, EcgPositionThreeFragment.class, EcgPositionFourFragment.class};
        for (int p = 0; p < 4; p++) {
            // Lets the previous screen change settle before checking that position p is shown.
            TestSupport.waitFor(() -> true);
            assertEquals(positions[p], screen(a).getClass());
            // With p = 0 the codes are 1 to 3, and with p = 3 they are 10 to 12, so the four
            // positions deliver all twelve leads in order.
            for (int code = 3 * p + 1; code <= 3 * p + 3; code++) {
                // heart rates of LEAD2, MCL2 and MCL5 (codes 2, 5, 8): the closest two average 73
                dev.feed(lead(code, code == 2 ? 72 : code == 5 ? 74 : code == 8 ? 90 : 60));
            }
            // Each step-completed status moves the flow to the next position, and after the fourth
            // one to the graph screen.
            dev.feed(DeviceSupport.status(Response.ResStatusCode.STT_MES_STEP_COMPLETED));
        }
        // Waits for the graph screen and for no dialog to be showing before reading the heart
        // rate, which this screen puts in height_et.
        TestSupport.waitFor(() -> screen(a) instanceof ECGGraphRepoFragment && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("73", text(a, R.id.height_et));
        // Peaks of the live graph, compared below with the graph the last-ECG screen draws for the
        // same run.
        double[] live = highestY(a);

        a.findViewById(R.id.ecggraph_done).performClick();
        TestSupport.waitFor(() -> screen(a) instanceof ECGFeelingsFragment);
        ((TextView) a.findViewById(R.id.ecgsymptoms_et)).setText("Dizzy");
        ((TextView) a.findViewById(R.id.ecgcomments_et)).setText("After stairs");
        a.findViewById(R.id.ecgfeelings_done_bt).performClick();
        TestSupport.waitFor(() -> screen(a) instanceof LastECGFragment);
        // The last screen shows the same 73 with a bpm suffix, and the symptoms with a Symptoms :-
        // prefix.
        assertEquals("73 bpm", text(a, R.id.heartRate));
        assertEquals("Symptoms :-Dizzy", text(a, R.id.ecgSymptoms));
        for (int n = 0; n < 12; n++) {
            // Each lead's peak on the last screen must match the live one within 1e-6.
            assertEquals(live[n], highestY(a)[n], 1e-6);
        }

        File[] saved = new File(Environment.getExternalStorageDirectory(), "LppAider").listFiles();
        // Exactly one file is expected in the folder after the run.
        assertEquals(1, saved.length);
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(saved[0]);
        assertEquals("Dizzy", xml.getElementsByTagName("Symptoms").item(0).getTextContent());
        assertEquals("After stairs", xml.getElementsByTagName("ECGComments").item(0).getTextContent());
        assertEquals("73 bpm", xml.getElementsByTagName("HeartRate").item(0).getTextContent());
        // Records EcgMeasurements1 to 12 hold the leads in code order. The labels are compared
        // exactly as the app writes them, mixed case included.
        String[] labels = {"LEAD I", "LEAD II", "LEAD III", "MCL1", "MCL2", "MCL3", "MCL4", "MCL5", "MCL6", "aVR", "avL", "aVF"};
        for (int n = 1; n <= 12; n++) {
            Element record = (Element) xml.getElementsByTagName("EcgMeasurements" + n).item(0);
            assertEquals(labels[n - 1], record.getElementsByTagName("Lead").item(0).getTextContent());
            // Under the German locale a comma is also the decimal separator. Getting exactly 2500
            // comma-separated parts shows each sample adds one separating comma and no more.
            assertEquals(2500, record.getElementsByTagName("EcgStrip").item(0).getTextContent().split(",").length);
        }
    }

    @Test
    public void savedEcgRecordThatIsMissingOrMalformedIsShownWithoutGraph() throws IOException {
        BplActivity a = home();
        File dir = new File(Environment.getExternalStorageDirectory(), "LppAider");
        dir.mkdirs();
        // ECG_cut.xml is cut off in the middle of an element, and ECG_none.xml is never written,
        // so both the unparsable case and the missing case are tried.
        Files.write(new File(dir, "ECG_cut.xml").toPath(), "<EcgMeasurementsRoot><HeartRate>73 bpm".getBytes(StandardCharsets.UTF_8));
        for (String name : new String[] {"ECG_none.xml", "ECG_cut.xml"}) {
            Bundle b = new Bundle();
            b.putString("FileName", name);
            // Opens the last-ECG screen with the file name in the FileName argument. Both files
            // must give that screen with no graph series.
            a.ShowFragment(LppLifePlusActivity.BPLFragment.ECGLastFragment, true, b);
            TestSupport.waitFor(() -> true);
            assertTrue(screen(a) instanceof LastECGFragment);
            assertTrue(((GraphView) a.findViewById(R.id.graph)).getSeries().isEmpty());
        }
    }

    @Test
    public void errorDuringEcgCancelsItShowsItsMessageAndClearsOnOk() {
        BplActivity a = home();
        a.findViewById(R.id.ecg_iv).performClick();
        dev.next(SFMessaging.MessageType.MeasureMsg);

        // A poor-quality error during the run makes the app cancel the ECG, show errorrestart and
        // return to home.
        dev.feed(DeviceSupport.error(Response.ResErrorCode.MES_ECG_QUALITY_POOR));
        Measure cancel = dev.next(SFMessaging.MessageType.MeasureMsg).getSf_measure_msg();
        assertEquals(BgReadingType.Measurement.ECG, cancel.getMeasurement_type());
        assertEquals(Measure.MeasurementAction.CANCEL, cancel.getMeasurement_action());
        assertEquals(a.getString(R.string.errorrestart), dialogMessage());
        assertTrue(screen(a) instanceof HomeFragment);
        // Drops the cancel and earlier messages, so the next ResponseMsg read is the one caused by
        // the OK press.
        dev.clear();

        press(DialogInterface.BUTTON_POSITIVE);
        // OK on the error dialog sends STT_ERROR_CLEARED.
        assertEquals(Response.ResStatusCode.STT_ERROR_CLEARED, dev.next(SFMessaging.MessageType.ResponseMsg).getSf_response_msg().getStt_code());

        // an unlisted code: no dialog, cleared at once
        dev.feed(DeviceSupport.error(Response.ResErrorCode.MES_SENSOR_ERROR));
        assertEquals(Response.ResStatusCode.STT_ERROR_CLEARED, dev.next(SFMessaging.MessageType.ResponseMsg).getSf_response_msg().getStt_code());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void backFromHomeWithYesSendsShutdownAndLeaves() {
        BplActivity a = home();
        a.onBackPressed();
        // Back on home asks with exitmessage. Yes then sends CLIENT_SHUTDOWN and finishes the
        // activity.
        assertEquals(a.getString(R.string.exitmessage), dialogMessage());
        dev.clear();

        press(DialogInterface.BUTTON_POSITIVE);
        Response status = dev.next(SFMessaging.MessageType.ResponseMsg).getSf_response_msg();
        assertEquals(Response.ResStatusCode.CLIENT_SHUTDOWN, status.getStt_code());
        assertTrue(a.isFinishing());
    }

    @Test
    public void bluetoothTurnedOnAgainReconnects() throws IOException {
        BplActivity a = home();
        // Bluetooth is turned off and the link is dropped. The test then waits until the serial
        // link reports it is disconnected and the battery text is hidden.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        dev.dropLink();
        TestSupport.waitFor(() -> !a.bluetoothSerial.isConnected() && a.findViewById(R.id.battery_tv).getVisibility() != View.VISIBLE);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Turning Bluetooth back on is signalled with STATE_ON. The app then reconnects, and its
        // first message is a GetDataMsg.
        a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        dev.awaitConnected();
        assertEquals(SFMessaging.MessageType.GetDataMsg, dev.next().getSf_msg_type());
    }

    @Test
    public void phoneCallDuringEcgActsAsBack() {
        BplActivity a = home();
        a.findViewById(R.id.ecg_iv).performClick();
        TestSupport.waitFor(() -> screen(a) instanceof EcgPositionOneFragment);

        // The receiver shares its counter with onResume, so after a resume the first PHONE_STATE
        // broadcast only resets it and the second one acts.
        Intent offHook = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK);
        RuntimeEnvironment.getApplication().sendBroadcast(offHook);
        TestSupport.waitFor(() -> true);
        assertTrue(ShadowDialog.getLatestDialog() == null);
        RuntimeEnvironment.getApplication().sendBroadcast(offHook);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The second broadcast brings up the same exitmessage dialog that back shows on home.
        assertEquals(a.getString(R.string.exitmessage), dialogMessage());

        dev.clear();
        press(DialogInterface.BUTTON_POSITIVE);
        // During an ECG, yes cancels the measurement and returns to home, instead of shutting down
        // and finishing as it does from the home screen.
        Measure cancel = dev.next(SFMessaging.MessageType.MeasureMsg).getSf_measure_msg();
        assertEquals(Measure.MeasurementAction.CANCEL, cancel.getMeasurement_action());
        TestSupport.waitFor(() -> screen(a) instanceof HomeFragment);
    }
}
