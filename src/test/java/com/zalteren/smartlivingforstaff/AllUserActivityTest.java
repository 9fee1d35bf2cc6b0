/*
 * Robolectric tests of AllUserActivity in each of its modes. Each mode is reached from
 * MainActivity: the plain user list with search and a contact dialog, change-owner mode from the
 * device list, and BPL and ESER modes behind a notice screen. Each test starts a local HTTP server
 * with seeded data in setUp and points the app at its URL; tearDown stops whichever server is
 * current and closes a DeviceSupport if one was opened. The BPL tests hand the list an ECG report
 * written as XML into external storage, then return from BplActivity and check the server's
 * readings. The ESER tests bond a shadow Bluetooth device, feed bytes into its socket and check
 * what ProcessingActivity uploads.
 */
package com.zalteren.smartlivingforstaff;

import static com.zalteren.smartlivingforstaff.StaffScreensTest.chooseFromRowMenu;
import static com.zalteren.smartlivingforstaff.StaffScreensTest.click;
import static com.zalteren.smartlivingforstaff.StaffScreensTest.dialogMessage;
import static com.zalteren.smartlivingforstaff.StaffScreensTest.loadedList;
import static com.zalteren.smartlivingforstaff.StaffScreensTest.signIn;
import static com.zalteren.smartlivingforstaff.StaffScreensTest.start;
import static com.zalteren.smartlivingforstaff.StaffScreensTest.started;
import static com.zalteren.smartlivingforstaff.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Infrastructure.AppCommon;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eserhealthcare.app4.BluetoothActivity;
import com.eserhealthcare.app4.ProcessingActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrivex.lifephone.DeviceSupport;
import com.ixrivex.lifephone.Model.LPPUserInfo;
import com.ixrivex.southfalls.EcgData;
import com.ixrivex.southfalls.EcgMultipleLead;
import com.ixrivex.southfalls.HrData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The user list in its modes, and the BPL and ESER tests started from it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class AllUserActivityTest {
    /**
     * Bluetooth address of the shadow ESER device. Readings uploaded for it carry the address
     * without colons as their id.
     */
    private static final String ESER = "66:77:88:99:AA:BB";
    /**
     * Reassigned when a test restarts the server with other seed data, so tearDown always stops
     * the latest one.
     */
    private StandInServer server;
    /**
     * Set only by the BPL test and null elsewhere, hence the null check on teardown.
     */
    private DeviceSupport bpl;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Every request the app makes goes to this server's URL, including requests from screens
        // started later in the test.
        TestSupport.useHost(server.url());
    }

    @After
    public void tearDown() throws Exception {
        if (bpl != null) bpl.close();
        server.stop();
    }

    /** The notice of this main menu entry, accepted: the user list in its mode. */
    private static ActivityController<AllUserActivity> userList(int entry) {
        // Each entry is a MainActivity view id. Clicking it opens a notice screen, and accepting
        // the notice opens the user list in the matching mode.
        MainActivity main = signIn();
        click(main, entry);
        Activity notice = start(started(main, NoticeActivity.class));
        click(notice, R.id.acceptNoticeButton);
        // The list is built through a controller rather than start, so callers can pause, stop and
        // restart it when BplActivity returns.
        return Robolectric.buildActivity(AllUserActivity.class, started(notice, AllUserActivity.class)).setup();
    }

    @Test
    public void userListLoadsSearchNarrowsItAndATapShowsTheContactDialog() {
        MainActivity main = signIn();
        click(main, R.id.UserImage);
        Activity list = start(started(main, AllUserActivity.class));
        // Waits until the seeded five users are shown.
        loadedList(list, 5);
        // The skip button exists only in the BPL and ESER modes; in the plain list it stays gone.
        assertEquals(View.GONE, list.findViewById(R.id.but_skip).getVisibility());
        ((TextView) list.findViewById(R.id.search_edt)).setText("CHAI"); // Wichai, Suda Chaiyo
        // The search narrows the five rows to two as the text changes, with no further action.
        RecyclerView rv = loadedList(list, 2);

        rv.getChildAt(0).performClick();
        // The first match has no phone or address, shown as "-", and no email line at all. A
        // missing email drops its line, while a missing phone or address still shows one.
        assertEquals("โทร : -\nที่อยู่ : -\nสถานะ : Inactive", dialogMessage());
        rv.getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Suda Chaiyo", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("โทร : 0891234505\nที่อยู่ : 99 Ban Bueng, Chon Buri\nอีเมล : suda@example.test\nสถานะ : Active",
                dialogMessage());
        // The dialog's positive button dials the user's phone number. Idling the main looper runs
        // the posted start before the started activity is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0891234505", dial.getDataString());
    }

    @Test
    public void searchOverAUserWithoutFirstNameAndBeforeAnyListLoaded() throws Exception {
        // The default server is stopped so the list can be loaded from seed data with one account
        // changed.
        server.stop();
        // Reads the same seed file the server uses, relative to the working directory.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/standin/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement account : seed.getAsJsonArray("accounts")) {
            // Removes the first name of one account, so search must cope with a user who has none.
            if (account.getAsJsonObject().get("_username").getAsString().equals("user04")) account.getAsJsonObject().remove("_firstname"); // Wichai
        }
        File seedFile = File.createTempFile("seed", ".json");
        Files.write(seedFile.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The new server may listen on another URL, so the app is pointed at it again on the next
        // line.
        server = StandInServer.start(0, seedFile.getPath());
        TestSupport.useHost(server.url());

        MainActivity main = signIn();
        click(main, R.id.UserImage);
        Activity list = start(started(main, AllUserActivity.class));
        loadedList(list, 5);
        ((TextView) list.findViewById(R.id.search_edt)).setText("CHAI");
        // Only one row still matches, and the user without a first name neither crashes the filter
        // nor matches.
        loadedList(list, 1); // Suda Chaiyo

        // With the server gone, the next list load fails.
        server.stop();
        click(main, R.id.UserImage);
        Activity failed = start(started(main, AllUserActivity.class));
        // Waits until the loading dialog is gone, which happens even when the load fails.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((TextView) failed.findViewById(R.id.search_edt)).setText("CHAI");
        // Typing a search before any list has loaded leaves the list without an adapter.
        assertNull(((RecyclerView) failed.findViewById(R.id.recycle_view)).getAdapter());
    }

    @Test
    public void changeOwnerSetsTheChosenUserAsTheDeviceOwner() {
        MainActivity main = signIn();
        // Opens the device list, from whose row menu a new owner is chosen.
        click(main, R.id.aider_regis_layout);
        Activity aider = start(started(main, ListItemViewActivity.class));
        chooseFromRowMenu(loadedList(aider, 5), 2, 0); // A1-0003, no owner yet
        // The row-menu entry reopens AllUserActivity in change-owner mode, where a tap assigns the
        // user instead of showing a dialog.
        Activity change = start(started(aider, AllUserActivity.class));
        loadedList(change, 5).getChildAt(2).performClick(); // Anong
        waitFor(change::isFinishing);
        assertEquals("Update Success", ShadowToast.getTextOfLatestToast());
        // The server's record for the device holds the owner array. The first entry must now be
        // the tapped user's seeded id.
        JsonObject owner = server.device("A1-0003").getAsJsonArray("owner").get(0).getAsJsonObject();
        assertEquals("5a0000000000000000000013", owner.get("_id").getAsString());
        // A new ownership has equal start and end values.
        assertEquals(owner.get("start"), owner.get("end"));
    }

    /** BplActivity closes: the result reaches the list, which starts again. */
    private static void backFromBpl(ActivityController<AllUserActivity> c, Intent request) {
        // The list is paused and stopped first, as it would be while BplActivity is in front, so
        // the result is delivered before restart and resume.
        c.pause().stop();
        // The result code is CANCELED with no data. What the list uploads can only come from the
        // XML file written beforehand.
        shadowOf(c.get()).receiveResult(request, Activity.RESULT_CANCELED, null);
        c.restart().resume();
    }

    @Test
    public void bplRoundTripUploadsTheSavedEcgReportButNotOneLackingAMeasurement() throws Exception {
        // BPL mode; the notice is accepted on the way in.
        ActivityController<AllUserActivity> c = userList(R.id.bplLayout);
        AllUserActivity list = c.get();
        click(list, R.id.but_skip);
        // Skipping starts BplActivity for a placeholder user whose name is "unknow", spelled as
        // the code has it.
        assertEquals("unknow", ((LPPUserInfo) started(list, BplActivity.class).getSerializableExtra("LPPUserInfo")).mPatientName);

        RecyclerView rv = loadedList(list, 5);
        rv.getChildAt(0).performClick();
        Intent request = started(list, BplActivity.class);
        LPPUserInfo user = (LPPUserInfo) request.getSerializableExtra("LPPUserInfo");
        // BplActivity's ECG run, its records filled as the ECG screens fill them, saved as ECGFeelingsFragment saves it.
        bpl = new DeviceSupport(true);
        BplActivity a = bpl.start(user.mUHID, user.mPatientName);
        for (int n = 1; n <= 12; n++) {
            // Lead n gets a strip of three copies of n and the timestamp 1000 + n, so each
            // measurement in the uploaded JSON can be matched to its lead.
            Vector<Integer> strip = new Vector<>(Collections.nCopies(3, n));
            EcgMultipleLead lead = EcgMultipleLead.newBuilder().setEcglead(n).setEcg_strip(strip).setStep_num(1).setTimestamp(1000L + n).build();
            a.ecgData.SetECGLeadData(n, EcgData.newBuilder().setMeasurement_id(7).setDuration(10).addElementMul_lead(lead).build(),
                    HrData.newBuilder().setHeart_rate(72).build());
        }
        a.Symptoms = "Dizzy";
        // The filled ECG data is serialized to the XML form the list later reads from disk.
        String xml = a.GetEcgdataObjectToXML();
        // The list looks for saved reports in this folder under external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "LppAider");
        dir.mkdirs();

        Files.write(new File(dir, "ECG_1.xml").toPath(),
                xml.replaceAll("(?s)<EcgMeasurements12 .*</EcgMeasurements12>", "").getBytes(StandardCharsets.UTF_8));
        backFromBpl(c, request);
        waitFor(list::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The incomplete report is dropped: nothing reaches the server and no dialog stays open.
        assertEquals(0, server.readings().size());

        // The first list has finished, so a new one is built from its intent to run the BPL flow
        // again.
        c = Robolectric.buildActivity(AllUserActivity.class, list.getIntent()).setup();
        list = c.get();
        loadedList(list, 5).getChildAt(0).performClick();
        request = started(list, BplActivity.class);
        // The incomplete file is gone from the folder even though it was never uploaded.
        assertEquals(0, dir.listFiles().length);
        // The second report is the unedited XML with all twelve measurements.
        Files.write(new File(dir, "ECG_2.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        backFromBpl(c, request);
        waitFor(list::isFinishing);
        assertEquals(1, server.readings().size());
        JsonObject reading = server.readings().get(0).getAsJsonObject();
        assertEquals("001122334455", reading.get("id").getAsString());
        assertEquals("BPL", reading.get("type").getAsString());
        JsonObject data = reading.getAsJsonObject("data");
        assertEquals("5a0000000000000000000011", data.get("uid").getAsString());
        // The heart rate is sent as text with its unit.
        assertEquals("72 bpm", data.get("HeartRate").getAsString());
        assertEquals("Dizzy", data.get("Symptoms").getAsString());
        // Lead names in lead-number order, spelled as the app sends them (for example "avL").
        String[] labels = {"LEAD I", "LEAD II", "LEAD III", "MCL1", "MCL2", "MCL3", "MCL4", "MCL5", "MCL6", "aVR", "avL", "aVF"};
        for (int n = 1; n <= 12; n++) {
            JsonObject m = data.getAsJsonObject("EcgMeasurements" + n);
            assertEquals(labels[n - 1], m.get("Lead").getAsString());
            assertEquals(1000 + n, m.get("TimeStamp").getAsLong());
            // The strip is sent as one string in Vector.toString form, so [n, n, n] for lead n.
            assertEquals("[" + n + ", " + n + ", " + n + "]", m.get("EcgStrip").getAsString());
        }
        assertEquals("Upload Success", ShadowToast.getTextOfLatestToast());
    }

    private static BluetoothDevice bondEser() {
        // A shadow device with a fixed address and name. The adapter is enabled and this device is
        // its only bonded one, so it is item 0 in the device list.
        BluetoothDevice eser = ShadowBluetoothDevice.newInstance(ESER);
        shadowOf(eser).setName("ESER-01");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Collections.singleton(eser)));
        return eser;
    }

    /** Starts ProcessingActivity and waits until it measures. */
    private static ProcessingActivity measuring(Intent intent) {
        ProcessingActivity p = (ProcessingActivity) start(intent);
        // Waits until the status text switches to measuring, after which the activity reads from
        // the socket.
        waitFor(() -> status(p).equals(p.getString(R.string.eser_measuring)));
        return p;
    }

    private static String status(Activity p) {
        return ((TextView) p.findViewById(R.id.processing_status)).getText().toString();
    }

    /** The ESER device sends this. */
    private static void send(BluetoothDevice eser, String reading) throws Exception {
        // Writes the bytes into the input side of the device's RFCOMM socket shadow, where
        // ProcessingActivity reads them.
        shadowOf(eser.createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder()
                .write(reading.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void eserTestChoosesTheDeviceUploadsAReadingForTheUserAndKeepsTheWaitRule() throws Exception {
        BluetoothDevice eser = bondEser();
        AllUserActivity list = userList(R.id.eserLayout).get();
        RecyclerView rv = loadedList(list, 5);
        // With no device chosen yet, the first tap opens BluetoothActivity instead of a
        // measurement.
        rv.getChildAt(2).performClick(); // Anong; no test yet, no device yet
        Activity bt = start(started(list, BluetoothActivity.class));
        shadowOf((ListView) bt.findViewById(R.id.bluetooth_device_list)).performItemClick(0);
        // Choosing the device stores its address and a "name newline address" string, then returns
        // RESULT_OK.
        assertEquals(ESER, AppCommon.getEserDeviceAddress());
        assertEquals("ESER-01\n" + ESER, AppCommon.getInstance(bt).getDeviceObject());
        assertEquals(Activity.RESULT_OK, shadowOf(bt).getResultCode());

        // With a device stored, the same tap now starts ProcessingActivity.
        rv.getChildAt(2).performClick();
        ProcessingActivity p = measuring(started(list, ProcessingActivity.class));
        send(eser, "{\"pulse\":\"72\",\"o2Sat\":\"98\"}");
        waitFor(p::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals("Upload Success", ShadowToast.getTextOfLatestToast());
        JsonObject reading = server.readings().get(0).getAsJsonObject();
        assertEquals("66778899AABB", reading.get("id").getAsString());
        assertEquals("ESER", reading.get("type").getAsString());
        // ts is in seconds, not milliseconds; it must lie within a minute of now.
        assertTrue(Math.abs(reading.get("ts").getAsLong() - System.currentTimeMillis() / 1000) < 60);
        JsonObject data = reading.getAsJsonObject("data");
        assertEquals("5a0000000000000000000013", data.get("uid").getAsString());
        assertEquals("72", data.get("pulse").getAsString());
        assertEquals("98", data.get("o2Sat").getAsString());

        // A last test one minute ago falls inside the wait, so the tap shows the wait dialog and
        // starts nothing.
        AppCommon.getInstance(list).setLastTestDateTime(System.currentTimeMillis() - 60_000);
        rv.getChildAt(0).performClick();
        assertEquals(list.getString(R.string.pleaseWaitFor3Minutes), dialogMessage());
        assertNull(shadowOf(list).getNextStartedActivity());
        // A last test one hour ago is outside the wait, so a measurement starts for the tapped
        // user.
        AppCommon.getInstance(list).setLastTestDateTime(System.currentTimeMillis() - 3_600_000);
        rv.getChildAt(0).performClick();
        assertEquals("5a0000000000000000000011", started(list, ProcessingActivity.class).getStringExtra("PROCESS_FOR_USER"));
    }

    @Test
    public void aReadingThatIsNotJsonIsShownAndNotUploaded() throws Exception {
        BluetoothDevice eser = bondEser();
        AllUserActivity list = userList(R.id.eserLayout).get();
        // The device is stored in advance, so the ESER flow skips BluetoothActivity and goes
        // straight to measuring.
        AppCommon.setEserDeviceAddress(ESER);
        AppCommon.getInstance(list).setDeviceObject("ESER-01\n" + ESER);
        click(list, R.id.but_skip); // no user, no host: MainActivity.BAES_URL
        // Skipping finishes the list at once and starts ProcessingActivity with no user.
        assertTrue(list.isFinishing());
        ProcessingActivity p = measuring(started(list, ProcessingActivity.class));
        send(eser, "ERR 12 sensor fault");
        waitFor(() -> status(p).equals(p.getString(R.string.eser_reading_error)));
        // A reading that is not JSON shows the error status and does not record a last test time.
        assertEquals(0, AppCommon.getInstance(p).getLastTestDateTime());

        // The same activity keeps reading the socket after an error, so a later valid reading
        // still completes.
        send(eser, "{\"pulse\":\"70\"}");
        waitFor(p::isFinishing);
        assertEquals(1, server.readings().size());
        // With no user chosen, the uploaded data has no uid field.
        assertFalse(server.readings().get(0).getAsJsonObject().getAsJsonObject("data").has("uid"));
    }
}
