/*
 * Drives the staff app's screens end to end under Robolectric against a local StandInServer that
 * each test starts in setUp and stops in tearDown, with its URL stored as the app host before any
 * activity exists. Static helpers chain screens the way the app does: started pops the intent one
 * activity fired and checks its target, start builds that activity from it, click drains the main
 * looper, and waitFor spins until an asynchronous server reply has changed the UI. signIn walks
 * login, agreement and main menu so later tests begin signed in, and StartAppTest reuses launch.
 * Tests check views, toasts, dialogs, shared preferences and the devices the server holds
 * afterwards.
 */
package com.zalteren.smartlivingforstaff;

import static com.zalteren.smartlivingforstaff.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Infrastructure.AppCommon;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalteren.smartlivingforstaff.model.DomainData;
import com.zalteren.smartlivingforstaff.service.MyRetrofit;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The staff screens, run from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp") // tall enough to lay out every row of the lists
public class StaffScreensTest {
    /**
     * The error text the forms set on an empty required field; tests compare getError() against
     * it.
     */
    private static final String REQUIRED = "This field is required.";
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so a change one test makes to devices or owners does not
        // reach the next.
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // Must run before launch: LoginActivity fills input_host from this stored value, as the
        // first test asserts.
        TestSupport.useHost(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Resolves the activity class from the intent's component name, then builds it with that
     * intent through setup(), so its extras reach onCreate and it ends resumed and visible; a
     * class that cannot be found fails the test as an AssertionError.
     */
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts from the launcher intent, as from the home screen, so whichever activity the manifest
     * marks as launcher decides the first screen.
     */
    static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Each call consumes one started intent, so it must be called exactly once per navigation and
     * in the order the activity started them.
     */
    static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Idling runs only what the click posted to the main looper; replies from the server still
     * need waitFor.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static TextView field(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    /**
     * Uses the account the server seeds; waiting on isFinishing covers the asynchronous login
     * reply before the agreement intent is read.
     */
    static MainActivity signIn() {
        LoginActivity login = (LoginActivity) launch();
        field(login, R.id.input_username).setText("staff");
        field(login, R.id.input_password).setText("staff123");
        click(login, R.id.but_signin);
        waitFor(login::isFinishing);
        Activity agreement = start(started(login, AgreementActivity.class));
        click(agreement, R.id.acceptNoticeButton);
        return (MainActivity) start(started(agreement, MainActivity.class));
    }

    /**
     * Waits until the adapter holds exactly rows items and the same number of rows are laid out as
     * children, so getChildAt works for each of them; this needs every row on screen, hence the
     * tall h900dp configuration. For example, after typing a1-0002 the aider list waits for 1 row.
     */
    static RecyclerView loadedList(Activity list, int rows) {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recycle_view);
        waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // lets the next frame lay the rows out
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows && rv.getChildCount() == rows;
        });
        return rv;
    }

    /**
     * Reads the message text of the most recently shown dialog, so the caller must first make sure
     * the wanted dialog is the latest.
     */
    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void signInChecksFieldsAndReachesAgreementThenMainMenu() {
        LoginActivity login = (LoginActivity) launch();
        assertEquals(server.url(), field(login, R.id.input_host).getText().toString());
        // Validation is checked in order: an empty form flags the username first, and the password
        // only once a username is present.
        click(login, R.id.but_signin);
        assertEquals(REQUIRED, field(login, R.id.input_username).getError());
        field(login, R.id.input_username).setText("staff");
        click(login, R.id.but_signin);
        assertEquals(REQUIRED, field(login, R.id.input_password).getError());

        field(login, R.id.input_password).setText("wrong");
        click(login, R.id.but_signin);
        // A wrong password is refused by the server, so the toast arrives asynchronously and has
        // to be waited for.
        waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        // The typed host replaces the saved one: nothing listens there.
        field(login, R.id.input_host).setText("http://127.0.0.1:1/");
        field(login, R.id.input_password).setText("staff123");
        click(login, R.id.but_signin);
        // Port 1 on loopback has no listener, so the request fails; the screen stays open and the
        // login flag stays false.
        waitFor(() -> "Connection fail".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(AppCommon.getIsUserLogIn());

        field(login, R.id.input_host).setText(server.url());
        click(login, R.id.but_signin);
        waitFor(login::isFinishing);
        assertTrue(AppCommon.getIsUserLogIn());
        // On success the user id lands in the app_common preferences and a non-empty token is
        // kept.
        assertEquals("staff", storedUserId());
        assertFalse(AppCommon.getToken().isEmpty());
        Activity agreement = start(started(login, AgreementActivity.class));
        click(agreement, R.id.acceptNoticeButton);
        started(agreement, MainActivity.class);

        // Signed in: the launcher goes straight to the main menu.
        Activity again = launch();
        // With the login flag set, the launcher activity finishes at once and forwards to
        // MainActivity.
        assertTrue(again.isFinishing());
        started(again, MainActivity.class);
    }

    @Test
    public void mainMenuEntriesOpenTheirScreens() {
        MainActivity main = signIn();
        // After sign-in the main menu's base URL equals the host that was typed.
        assertEquals(server.url(), MainActivity.BAES_URL);
        int[] ids = {R.id.eserLayout, R.id.bplLayout, R.id.aider_regis_layout, R.id.gateway_regis_layout};
        // Each entry pairs with ids by index as key=value; split("=") gives the extra's name in
        // kv[0] and its expected value in kv[1]. The first two (ESER, BPL) open NoticeActivity,
        // the others ListItemViewActivity; for i = 1, bpl gives ACTION_FROM=bpl and the notice
        // then opens AllUserActivity with ACTION_FOR 2.
        String[] extras = {"ACTION_FROM=eser", "ACTION_FROM=bpl", "TYPE=aider", "TYPE=gateway"};
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            Intent intent = started(main, i < 2 ? NoticeActivity.class : ListItemViewActivity.class);
            String[] kv = extras[i].split("=");
            assertEquals(kv[1], intent.getStringExtra(kv[0]));
            if (i < 2) {
                // The notice's accept opens the user list in ESER (1) or BPL (2) mode.
                Activity notice = start(intent);
                click(notice, R.id.acceptNoticeButton);
                assertEquals(i + 1, started(notice, AllUserActivity.class).getIntExtra("ACTION_FOR", -1));
            }
        }
        click(main, R.id.UserImage);
        // The user image opens the user list with no ACTION_FOR extra at all, unlike the notice
        // path.
        assertFalse(started(main, AllUserActivity.class).hasExtra("ACTION_FOR"));
    }

    @Test
    public void signOutReturnsToSignInAndClearsTheState() {
        MainActivity main = signIn();
        shadowOf(main).clickMenuItem(R.id.action_signout);
        assertTrue(main.isFinishing());
        // Signing out clears the login flag and resets the stored user id to empty, while the host
        // setting survives for the next login.
        assertFalse(AppCommon.getIsUserLogIn());
        assertEquals("", storedUserId());
        Activity login = start(started(main, LoginActivity.class));
        assertFalse(login.isFinishing());
        assertEquals(server.url(), field(login, R.id.input_host).getText().toString());
    }

    @Test
    public void resetForgetsAndUnbondsTheStoredEserDevice() {
        MainActivity main = signIn();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice eser = adapter.getRemoteDevice("00:11:22:33:44:55");
        BluetoothDevice other = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        // Two bonded devices are set up so the test can show that reset unbonds only the stored
        // ESER address and leaves the other bond in place.
        shadowOf(eser).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(other).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(eser).setCreatedBond(true);
        shadowOf(other).setCreatedBond(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(eser, other)));
        // Both the stored address and the device object are set, since reset is expected to empty
        // each of them.
        AppCommon.setEserDeviceAddress("00:11:22:33:44:55");
        AppCommon.getInstance(main).setDeviceObject("ESER\n00:11:22:33:44:55");

        shadowOf(main).clickMenuItem(R.id.action_reset);
        assertEquals("", AppCommon.getEserDeviceAddress());
        assertEquals("", AppCommon.getInstance(main).getDeviceObject());
        assertEquals(BluetoothDevice.BOND_NONE, eser.getBondState());
        assertEquals(BluetoothDevice.BOND_BONDED, other.getBondState());
        // Reset leaves the user on the main menu.
        assertFalse(main.isFinishing());
    }

    @Test
    public void deviceListsLoadFilterAndShowDetails() {
        MainActivity main = signIn();
        click(main, R.id.aider_regis_layout);
        Activity aider = start(started(main, ListItemViewActivity.class));
        RecyclerView rv = loadedList(aider, 5);
        // The aider list hides the add button.
        assertEquals(View.GONE, aider.findViewById(R.id.floating_add).getVisibility());
        TextView search = field(aider, R.id.search_edt);
        search.setText("SPARE");
        // SPARE filters straight away to 2 of the 5 seeded aider rows.
        assertEquals(2, rv.getAdapter().getItemCount());
        search.setText("a1-0002");
        // Lower-case text still matches id A1-0002, leaving one row, and the clear button appears
        // while the search box has text.
        loadedList(aider, 1);
        assertEquals(View.VISIBLE, aider.findViewById(R.id.search_clear).getVisibility());
        click(aider, R.id.search_clear);
        loadedList(aider, 5).getChildAt(0).performClick();
        // An aider row's details come from device/show.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog); // not the loading spinner
        assertEquals("ID : A1-0001\nOwner : มาลี ศรีสุข\nStatus yy : Active", dialogMessage());

        click(main, R.id.gateway_regis_layout);
        Activity gateway = start(started(main, ListItemViewActivity.class));
        // The gateway list holds 3 rows whose overflow menu is hidden; a gateway row's details
        // dialog is read right after the click, without the wait the aider row needed.
        View row = loadedList(gateway, 3).getChildAt(1);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.menu_more).getVisibility());
        row.performClick();
        assertEquals("ID : GW-0002\nAddress : 45 Tha Tamnak Rd, Saen Suk, Chon Buri\nStatus : Active",
                dialogMessage());
    }

    /**
     * Opens the row's overflow button, takes the latest popup's content as a ListView and clicks
     * the item at position; the looper is idled after each step so the popup exists and the
     * click's effects run before the caller checks them.
     */
    static void chooseFromRowMenu(RecyclerView rv, int row, int position) {
        rv.getChildAt(row).findViewById(R.id.menu_more).performClick();
        ShadowLooper.idleMainLooper();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getChildAt(position), position, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rowMenuDeletesOrChangesTheOwner() {
        MainActivity main = signIn();
        click(main, R.id.aider_regis_layout);
        ListItemViewActivity aider = (ListItemViewActivity) start(started(main, ListItemViewActivity.class));
        RecyclerView rv = loadedList(aider, 5);

        // First menu item on the second row: change owner, which opens the user list with
        // ACTION_FOR 5 and that device's _ID.
        chooseFromRowMenu(rv, 1, 0);
        Intent change = started(aider, AllUserActivity.class);
        assertEquals(5, change.getIntExtra("ACTION_FOR", -1));
        assertEquals("5c0000000000000000000012", change.getStringExtra("_ID"));

        // Second item on the first row asks for confirmation; after the positive button the server
        // drops A1-0001's owner while A1-0002 keeps its one owner.
        chooseFromRowMenu(rv, 0, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Update Success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.device("A1-0001").getAsJsonArray("owner").size());
        assertEquals(1, server.device("A1-0002").getAsJsonArray("owner").size());
    }

    @Test
    public void addDeviceChecksFieldsInOrderAndCreatesTheDevice() {
        MainActivity main = signIn();
        Activity add = start(new Intent(main, AddDeviceActivity.class).putExtra("FROM_AIDER_PAGE", false));
        // Fields in the order the form validates them: each pass clicks register, expects the
        // error on order[i] and none yet on order[i+1], so validation stops at the first empty
        // field, then fills it. Index 3 (device id) gets GW-0100 and the rest get value i, so the
        // name field, index 4, holds value 4.
        int[] order = {R.id.input_gateway_acc, R.id.input_gateway_pass, R.id.input_gateway_client,
                R.id.input_device_id, R.id.input_device_name, R.id.input_address, R.id.input_phone};
        for (int i = 0; i < order.length; i++) {
            click(add, R.id.but_register);
            assertEquals(REQUIRED, field(add, order[i]).getError());
            if (i + 1 < order.length) assertNull(field(add, order[i + 1]).getError());
            field(add, order[i]).setText(i == 3 ? "GW-0100" : "value " + i);
        }
        click(add, R.id.but_register);
        // A successful create closes the form; the server then stores a Gateway of category 2
        // under that id.
        waitFor(add::isFinishing);
        JsonObject created = server.device("GW-0100");
        assertEquals("Gateway", created.get("_type").getAsString());
        assertEquals("value 4", created.get("_name").getAsString());
        assertEquals(2, created.get("_category").getAsInt());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        // The same device id again: the server refuses it, and the form stays open.
        Activity again = start(new Intent(main, AddDeviceActivity.class).putExtra("FROM_AIDER_PAGE", false));
        for (int i = 0; i < order.length; i++) {
            field(again, order[i]).setText(i == 3 ? "GW-0100" : "value " + i);
        }
        click(again, R.id.but_register);
        // Registering GW-0100 a second time gets Fail and the form stays open.
        waitFor(() -> "Fail".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());

        // From the aider page: wristband A1, no gateway fields to fill.
        Activity aider = start(new Intent(main, AddDeviceActivity.class).putExtra("FROM_AIDER_PAGE", true));
        // With FROM_AIDER_PAGE true the gateway fields are hidden and validation starts at the
        // device id.
        assertEquals(View.GONE, aider.findViewById(R.id.gateway_layout).getVisibility());
        click(aider, R.id.but_register);
        assertNull(field(aider, R.id.input_gateway_acc).getError());
        assertEquals(REQUIRED, field(aider, R.id.input_device_id).getError());
    }

    @Test
    public void domainDataCountsTheSeed() throws Exception {
        signIn();
        // Calls the REST API directly and synchronously with the token sign-in stored; the counts
        // below are those of the seeded data.
        DomainData d = MyRetrofit.createRestApi().getDomainData(AppCommon.getToken()).execute().body();
        assertEquals(200, d.statusCode);
        assertEquals(7, d.data.accounts);
        assertEquals(2, d.data.domains);
        assertEquals(4, d.data.homes);
        assertEquals(13, d.data.devices.total);
        assertEquals(3, d.data.devices.Gateway);
        assertEquals(3, d.data.devices.Wristband_A1);
        assertEquals(2, d.data.devices.Wristband_A2);
        assertEquals(1, d.data.devices.Eser);
        assertEquals(0, d.data.devices.Unknow);
    }

    private static String storedUserId() {
        // Reads the preferences the app keeps its login state in; a missing key also gives an
        // empty string.
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_common", 0).getString("user_id", "");
    }
}
