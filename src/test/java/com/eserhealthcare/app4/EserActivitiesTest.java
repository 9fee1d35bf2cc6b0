package com.eserhealthcare.app4;

import static com.zalteren.smartlivingforstaff.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Infrastructure.AppCommon;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalteren.smartlivingforstaff.R;
import com.zalteren.smartlivingforstaff.TestSupport;
import com.zalteren.smartlivingforstaff.service.MyService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EserActivitiesTest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    private static final String USER = "5a0000000000000000000011";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        String token = new Retrofit.Builder().baseUrl(server.url()).addConverterFactory(GsonConverterFactory.create())
                .build().create(MyService.class).signinAccount("staff", "staff123", "").execute().body().data;
        AppCommon.getInstance(RuntimeEnvironment.getApplication());
        AppCommon.setToken(token);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTapOnABondedDeviceStoresItAsTheEserDevice() {
        BluetoothDevice other = ShadowBluetoothDevice.newInstance("00:00:00:00:00:01");
        BluetoothDevice eser = ShadowBluetoothDevice.newInstance(ADDRESS);
        shadowOf(eser).setName("ESER-01");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(other, eser)));
        Activity activity = Robolectric.setupActivity(BluetoothActivity.class);
        ListView list = activity.findViewById(R.id.bluetooth_device_list);
        shadowOf(list).populateItems();
        int row = list.getItemAtPosition(0).toString().contains(ADDRESS) ? 0 : 1;
        shadowOf(list).performItemClick(row);

        assertEquals(ADDRESS, AppCommon.getEserDeviceAddress());
        assertEquals("ESER-01\n" + ADDRESS, AppCommon.getInstance(activity).getDeviceObject());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    private Activity processing() {
        AppCommon.setEserDeviceAddress(ADDRESS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProcessingActivity.class)
                .putExtra("PROCESS_FOR_USER", USER).putExtra("FOR_HOST", server.url());
        final Activity activity = Robolectric.buildActivity(ProcessingActivity.class, intent).setup().get();
        waitFor(() -> status(activity).equals(activity.getString(R.string.eser_measuring)));
        return activity;
    }

    private static String status(Activity activity) {
        return ((TextView) activity.findViewById(R.id.processing_status)).getText().toString();
    }

    private static void send(String reading) throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder()
                .write(reading.getBytes("UTF-8"));
    }

    @Test
    public void aReadingReachesTheServerForTheUser() throws Exception {
        final Activity activity = processing();
        send("{\"pulse\":\"72\",\"o2Sat\":\"98\",\"surfTemp\":\"36.5\"}");
        waitFor(activity::isFinishing);

        assertEquals(1, server.readings().size());
        JsonObject reading = server.readings().get(0).getAsJsonObject();
        assertEquals("001122334455", reading.get("id").getAsString());
        assertEquals("ESER", reading.get("type").getAsString());
        assertTrue(Math.abs(reading.get("ts").getAsLong() - System.currentTimeMillis() / 1000) < 60);
        JsonObject data = reading.getAsJsonObject("data");
        assertEquals(USER, data.get("uid").getAsString());
        assertEquals("72", data.get("pulse").getAsString());
        assertEquals("36.5", data.get("surfTemp").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(AppCommon.getInstance(activity).getLastTestDateTime() > 0);
    }

    @Test
    public void aReadingThatIsNotJsonIsShownAsAnErrorAndNotUploaded() throws Exception {
        final Activity activity = processing();
        send("ERR 12 sensor fault");
        waitFor(() -> status(activity).equals(activity.getString(R.string.eser_reading_error)));

        assertEquals(0, server.readings().size());
        assertEquals(0, AppCommon.getInstance(activity).getLastTestDateTime());
    }
}
