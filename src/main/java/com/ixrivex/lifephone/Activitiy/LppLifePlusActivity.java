/*
 * Hosts every screen of the app in one fragment container and owns the single Bluetooth serial
 * link to the measuring device. Fragments call its public methods to send protobuf-encoded
 * SFMessaging commands, such as starting, stopping or cancelling ECG, blood glucose and activity
 * measurements, sending config and requesting data. Each frame the device sends back arrives in
 * onBluetoothSerialRead, is parsed as a Response and is handed to whichever fragment
 * ShowFragment last stored in mDeviceDataEventListener. Error frames are handled here instead: the
 * screen returns home, the running measurement is stopped, and a dialog is shown that sends
 * ClearCurrentError when dismissed. The paired device address and the patient profile live in one
 * private SharedPreferences file, where an empty address marks a first run that routes to pairing,
 * and values the fragments leave in public fields are later serialised into ECG, blood glucose and
 * activity XML reports.
 */
package com.ixrivex.lifephone.Activitiy;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrivex.lifephone.Fragments.ActivitiesFragments.ActivityFeelingReportFragment;
import com.ixrivex.lifephone.Fragments.ActivitiesFragments.ActivityFragment;
import com.ixrivex.lifephone.Fragments.ActivitiesFragments.ActivityHWFragment;
import com.ixrivex.lifephone.Fragments.ActivitiesFragments.ActivityReportFragment;
import com.ixrivex.lifephone.Fragments.ActivitiesFragments.ActivityReportdataFragment;
import com.ixrivex.lifephone.Fragments.BloodGlucoseFragments.BGCalibrationOneFragment;
import com.ixrivex.lifephone.Fragments.BloodGlucoseFragments.BGCalibrationTwoFragment;
import com.ixrivex.lifephone.Fragments.BloodGlucoseFragments.BGFeelingsFragment;
import com.ixrivex.lifephone.Fragments.BloodGlucoseFragments.BGGraphReport;
import com.ixrivex.lifephone.Fragments.BloodGlucoseFragments.BGPositionOneFragment;
import com.ixrivex.lifephone.Fragments.BloodGlucoseFragments.BGPositionTwoFragment;
import com.ixrivex.lifephone.Fragments.BloodGlucoseFragments.BGReportFragment;
import com.ixrivex.lifephone.Fragments.BluetoothFragments.PairingDeviceFragment;
import com.ixrivex.lifephone.Fragments.ECGFragments.ECGFeelingsFragment;
import com.ixrivex.lifephone.Fragments.ECGFragments.ECGGraphRepoFragment;
import com.ixrivex.lifephone.Fragments.ECGFragments.ECGLeadData;
import com.ixrivex.lifephone.Fragments.ECGFragments.EcgPositionFourFragment;
import com.ixrivex.lifephone.Fragments.ECGFragments.EcgPositionOneFragment;
import com.ixrivex.lifephone.Fragments.ECGFragments.EcgPositionThreeFragment;
import com.ixrivex.lifephone.Fragments.ECGFragments.EcgPositionTwoFragment;
import com.ixrivex.lifephone.Fragments.ECGFragments.LastECGFragment;
import com.ixrivex.lifephone.Fragments.HomeFragment;
import com.ixrivex.lifephone.Fragments.HomeSettingsFragment;
import com.ixrivex.lifephone.Model.BGRecord;
import com.ixrivex.lifephone.Model.LPPUserInfo;
import com.ixrivex.lifephone.R;
import com.ixrivex.southfalls.ActivityData;
import com.ixrivex.southfalls.ActivityParams;
import com.ixrivex.southfalls.BgData;
import com.ixrivex.southfalls.BgReadingType;
import com.ixrivex.southfalls.BloodGlucoseParams;
import com.ixrivex.southfalls.ConfigMessage;
import com.ixrivex.southfalls.DeviceData;
import com.ixrivex.southfalls.EcgData;
import com.ixrivex.southfalls.EcgLead;
import com.ixrivex.southfalls.EcgMultipleLead;
import com.ixrivex.southfalls.GetData;
import com.ixrivex.southfalls.Measure;
import com.ixrivex.southfalls.MeasurementConfig;
import com.ixrivex.southfalls.Response;
import com.ixrivex.southfalls.SFMessaging;
import com.ixrivex.southfalls.TimeData;
import com.macroyau.blue2serial.BluetoothSerial;
import com.macroyau.blue2serial.BluetoothSerialListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.UninitializedMessageException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Acts as the BluetoothSerialListener for its own BluetoothSerial instance, so connection state
 * changes and incoming bytes all come back to the callbacks in this class on the same object the
 * fragments send through.
 */
public class LppLifePlusActivity extends LppBaseActivity implements BluetoothSerialListener
{
    /**
     * Request code passed with ACTION_REQUEST_ENABLE in onCreate; onActivityResult never compares
     * it, so any activity result goes through the same Bluetooth check and paired-device scan.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 1;
    /**
     * Has the same value as REQUEST_ENABLE_BLUETOOTH, which does not clash because permission
     * results and activity results arrive through different callbacks.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Static lead list that readECGConfig rebuilds from a raw resource each time SendConfMessage
     * runs; it is null until the first rebuild, so getECGConfig returns null before any config
     * message has been sent.
     */
    private static Vector<Integer> sEcgLeadArray = null;

    /**
     * Cached home screen, set whenever ShowFragment handles the home case; onBackPressed makes it
     * the event listener again before returning home.
     */
    private HomeFragment homeFragment;
    /**
     * Tags which measurement flow is running rather than the exact screen: every later ECG step
     * keeps BPLECGPositionOneFragment and every activity screen keeps BPLActivityFragment.
     * onBluetoothSerialRead reads it to choose the stop command, and ShowFragment reads it to
     * colour the status bar. Several cases, such as the second BG position and the reports, leave
     * it unchanged.
     */
    private BPLFragment currentFragement;

    //************************** ECG
    public OnLifePhonePlusEventListener mDeviceDataEventListener;
    /**
     * Set true when the first ECG placement screen is shown and false on the home screen and in
     * SetAllvaluesDefaluts.
     */
    boolean ISecgstarted;
    /**
     * Holds the twelve lead records that GetEcgdataObjectToXML reads through leadEcgData; it is
     * created once in onCreate and then filled by other code.
     */
    public ECGLeadData ecgData;
    /**
     * Shared by the ECG and blood glucose reports; both write it under their own symptom tag.
     */
    public String Symptoms;
    /**
     * Written into the ECG XML through string concatenation, so a value that was never set comes
     * out as the text "null".
     */
    public String EcgComments;
    /**
     * Written into the blood glucose XML the same way, so an unset value becomes the text "null".
     */
    public String BGComments;
    /**
     * Written into the activity XML as ActivityComments, with the same "null" outcome when it is
     * unset.
     */
    public String Activitycommentdata;
    /**
     * Boxed flag set to false in onCreate before any fragment can read it, so it is never null
     * after creation.
     */
    public Boolean IsBGEnabale;

    //************************** Activity
    private boolean IsActivityStarted = false;

    /**
     * The activity XML writes these two values, not userInfo's stored height and weight, into its
     * Height and Weight tags.
     */
    public int newweight;
    public int newheight;

    //************************** Static
    public static String isCurrentFragment = BPLFragment.BPLHomeFragment.getClass().getName();
    /**
     * Static counter shared by onResume, onStop and the phone call receiver. onResume adds one,
     * onStop sets it to 25 and the receiver adds one and then resets it to 0. Being static, it
     * keeps its value across activity instances in the same process.
     */
    public static int i = 0;

    /**
     * Result strings that the activity screens share through this activity; this class only
     * declares them.
     */
    public String caloriesdata;
    public String metersdata;
    public String stepsdata;
    public String starteddata;
    public String durationdata;
    /**
     * Flag shared by the blood glucose screens through this activity; this class never reads it.
     */
    public boolean isBGCalibration;

    /**
     * Set through SetActivityData; GetActivitydataObjectToXML dereferences it straight away, so it
     * has to be set before a report is built.
     */
    private ActivityData activityData;
    /**
     * True when no device address is stored or when the stored UHID differs from the one in the
     * launch intent; SetActivityStarted acts on it once and then clears it.
     */
    private boolean IsNewUser = false;
    /**
     * Starts as the intent's LPPUserInfo extra and is replaced by the stored profile in onCreate
     * when the UHIDs match.
     */
    public LPPUserInfo userInfo;

    //************************** BloodGlucos
    private BgData bgData;

    /**
     * Filled in onCreate with the BGRecord0 to BGRecord9 extras the intent carries, in reverse
     * order of their extra names.
     */
    public Vector<BGRecord> bgDataRecords;

    /**
     * Records whether an activity measurement is running. When the state is false it zeroes the
     * stored height and weight and saves the profile. For a new user a true state is answered at
     * once with an activity stop command, and IsNewUser is then cleared whatever the state. For
     * example, with a new user, SetActivityStarted(true) sends one stop; a second
     * SetActivityStarted(true) sends nothing, because the flag is already false.
     */
    public void SetActivityStarted(boolean state)
    {
        IsActivityStarted = state;
        // The started branch only writes a log entry; only the stopped branch touches the saved
        // profile.
        if (IsActivityStarted)
            Log.e("Check", "Activity not started");
        else
        {
            // Zeroing before SaveUserInfo writes 0 to the Height and Weight keys, so GetUserInfo
            // returns 0 for both until new values are saved.
            userInfo.mHeight = 0;
            userInfo.mWeight = 0;
            SaveUserInfo();
        }

        // The stop is sent only when IsNewUser was set in onCreate, that is on a first run or when
        // the launch intent carried a different UHID.
        if (IsNewUser)
        {
            if (IsActivityStarted)
                ActivityMessageStop();
        }
        // Cleared on every call, so a new user gets at most one automatic stop per activity
        // instance.
        IsNewUser = false;
    }

    public boolean GetActivityStarted()
    {
        return IsActivityStarted;
    }

    /**
     * Tab bar that ShowFragment shows for every screen except pairing, where it is hidden with
     * GONE so its space is freed.
     */
    LinearLayout tabbar;

    /**
     * Screen identifiers passed to ShowFragment; the same type is reused for currentFragement,
     * where a value stands for a whole measurement flow.
     */
    public enum BPLFragment
    {
        BPLPairingDeviceFragment,
        BPLHomeFragment,
        BPLECGFragment,
        BPLECGPositionOneFragment,
        BPLECGPositionTwoFragment,
        BPLECGPositionThreeFragment,
        BPLECGPositionFourFragment,
        BPLECGGraphFramgnet,
        BPLECGFeelingsFragment,
        BPLBloodGlucoseFragment,
        BPLBloodGlucosePositionOneFragment,
        BPLBloodGlucosePositionTwoFragment,
        BPLBloodGlucoseReportFragment,
        BPLBloodGlucoseFeelingsFragment,
        BPLActivityHWFragment,
        BPLActivityFragments,
        BPLActivityFragment,
        BPLActivityReportFragment,
        BPLActivityReportdataFragment,
        BPLActivityFeelingsFragment,
        BPLHomeSettingFragment,
        BPLHomeSettingsFragment,
        BPLBGGRaphReport,
        BPLBGCalibrationOneFragment,
        BPLBGCalibrationTwoFragment,
        ECGLastFragment
    }

    /**
     * Created in onCreate and set to null when the user leaves through the back button; onDestroy
     * checks for null, while every sender method dereferences it directly and so needs it to still
     * exist.
     */
    public BluetoothSerial bluetoothSerial;
    public DeviceData deviceData;
    public boolean IsInCharging;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before the findViewById calls below, because tabbar and
        // homesettings are looked up in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bpllifeplus);

        // Listens for broadcasts with the custom "Phone Call" action; the matching unregister is
        // in onDestroy.
        registerReceiver(broadcastReceiver,new IntentFilter("Phone Call"));
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().hide();
        }
        // tabbar has to be assigned before any ShowFragment call, because every case changes its
        // visibility.
        tabbar = (LinearLayout) findViewById(R.id.tabbar);
        // Clears the ECG and activity flags before any screen is shown.
        SetAllvaluesDefaluts();

        // Asks the system to turn Bluetooth on; whatever the user chooses, onActivityResult then
        // checks the adapter and scans for a paired device.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BLUETOOTH);

        // The return value is not used here; if permissions are missing, the outcome arrives later
        // in onRequestPermissionsResult.
        CheckPermissionGranted();

        ecgData = new ECGLeadData();
        // homesettings must be assigned before the first ShowFragment call, which changes its
        // visibility first thing.
        homesettings = (ImageView) findViewById(R.id.homesettings);
        // The settings button shows the tab bar and opens the settings screen with a back-stack
        // entry, so back from there returns home through onBackPressed.
        homesettings.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                tabbar.setVisibility(View.VISIBLE);
                ShowFragment(BPLFragment.BPLHomeSettingsFragment,true,null);
            }
        });

        // Keeps the screen on for as long as this window is visible, whatever screen the container
        // shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Blue2Serial
        bluetoothSerial = new BluetoothSerial(this, this);
        // setup has to run before ConnectDevice, which calls start and connect on the same object.
        bluetoothSerial.setup();

        Intent i = getIntent();
        // The launching intent must carry an LPPUserInfo extra, because both branches below
        // dereference userInfo.
        userInfo = (LPPUserInfo)i.getSerializableExtra("LPPUserInfo");
        bgDataRecords = new Vector<>();
        // Counts x from 9 down to 0, so the "BGRecord9" extra comes first and "BGRecord0" last;
        // only the records the intent carries are added.
        for (int x=9; x>=0;x--)
        {
            BGRecord record= (BGRecord) i.getSerializableExtra("BGRecord"+x);
            if (record != null)
                bgDataRecords.add(record);
        }
        IsBGEnabale = false;
        //************************** Pairing Device or Home
        if (IsDeviceConnectedFIrstTime())
        {
            IsNewUser = true;

            ShowFragment(BPLFragment.BPLPairingDeviceFragment, true, null);
            SaveUserInfo();
        }
        else
        {
            // With a stored address, the home screen is shown and a connection to that address is
            // started right away.
            ShowFragment(BPLFragment.BPLHomeFragment, true, null);
            ConnectDevice();

            // On a UHID match the stored profile replaces the intent's, keeping any saved height
            // and weight; on a mismatch the intent's profile stays in memory unsaved and the user
            // is marked new.
            LPPUserInfo savedUserInfo = GetUserInfo();
            if (savedUserInfo.mUHID.equals(userInfo.mUHID))
            {
                IsNewUser = false;
                userInfo = GetUserInfo();
            }else
                IsNewUser = true;
        }

        // Registered last, so any reconnect it triggers finds bluetoothSerial already created.
        registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * On each resume this advances a multi-step flow by one screen, based on the static
     * isCurrentFragment. For example, a stored name of EcgPositionOneFragment leads to position
     * two, position four leads to the ECG graph, and calibration two leads to the blood glucose
     * report. The graph, BG report and BG feelings names show the same screen again. This class
     * never writes isCurrentFragment; its initial value is the enum's own class name, which
     * matches no branch, so a fresh start shows no extra screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Shares the static counter with onStop and the phone call receiver.
        i++;
        Log.i("check Resume","Resume" +i);
        // Only a log entry depends on this: resumes 1 to 25 log, and after onStop sets 25 the next
        // resume makes it 26 and logs nothing.
        if (i<26)
        {
            Log.i("check onRessume","Resume");
        }
        String fragementName = isCurrentFragment;

        // Comparisons use fully qualified class names, so renaming or moving one of these fragment
        // classes drops its branch without any error.
        if (fragementName.equals(EcgPositionOneFragment.class.getName()))
        {
            ShowFragment(LppLifePlusActivity.BPLFragment.BPLECGPositionTwoFragment,true, null);
        }
        else if (fragementName.equals(EcgPositionTwoFragment.class.getName()))
        {
            ShowFragment(LppLifePlusActivity.BPLFragment.BPLECGPositionThreeFragment,true, null);
        }
        else if (fragementName.equals(EcgPositionThreeFragment.class.getName()))
        {
            ShowFragment(LppLifePlusActivity.BPLFragment.BPLECGPositionFourFragment,true, null);
        }
        else if (fragementName.equals(EcgPositionFourFragment.class.getName()))
        {
            ShowFragment(LppLifePlusActivity.BPLFragment.BPLECGGraphFramgnet,true, null);
        }
        else if (fragementName.equals(BGPositionOneFragment.class.getName()))
        {
            ShowFragment(LppLifePlusActivity.BPLFragment.BPLBloodGlucosePositionTwoFragment,true, null);
        }
        else if (fragementName.equals(BGPositionTwoFragment.class.getName()))
        {
            ShowFragment(LppLifePlusActivity.BPLFragment.BPLBloodGlucoseReportFragment,true, null);
        }
        else if (fragementName.equals(BGCalibrationOneFragment.class.getName()))
        {
            ShowFragment(LppLifePlusActivity.BPLFragment.BPLBGCalibrationTwoFragment,true, null);
        }
        else if (fragementName.equals(BGCalibrationTwoFragment.class.getName()))
        {
            ShowFragment(LppLifePlusActivity.BPLFragment.BPLBloodGlucoseReportFragment,true, null);
        }
        else if (fragementName.equals(ECGGraphRepoFragment.class.getName()))
        {
            ShowFragment(LppLifePlusActivity.BPLFragment.BPLECGGraphFramgnet,true, null);
        }
        else if (fragementName.equals(BGReportFragment.class.getName()))
        {
            ShowFragment(LppLifePlusActivity.BPLFragment.BPLBloodGlucoseReportFragment,true, null);
        }
        else if (fragementName.equals(BGFeelingsFragment.class.getName()))
        {
            ShowFragment(LppLifePlusActivity.BPLFragment.BPLBloodGlucoseFeelingsFragment,true, null);
        }

    }
    @Override
    protected void onStop() {
        super.onStop();
        // Setting 25 here also means the next phone call broadcast raises the counter to 26 and
        // resets it to 0 without pressing back.
        i=25;

        Log.i("check onStop","Stop");
    }
    @Override
    public void onDestroy()
    {
        // The shutdown status is sent only while the link object still exists; after a back-button
        // exit it is already null, so shutdown and stop are skipped here.
        if (bluetoothSerial != null)
        {
            DeviceShutDown();
            bluetoothSerial.stop();
        }
        // Both receivers registered in onCreate are unregistered here, before super.onDestroy.
        unregisterReceiver(mReceiver);
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults)
    {
        // Only grantResults[0] is checked, which belongs to the first permission
        // CheckPermissionGranted asked for, such as coarse location when that was missing. If it
        // is denied, a dialog that cannot be cancelled is shown, and its OK button closes the
        // activity; later entries in the result are not looked at.
        switch (requestCode)
        {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("Check", "Permission Granted");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                    builder.setTitle(getResources().getString(R.string.error)).setMessage(getResources().getString(R.string.devicestorage))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    finish();
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
            break;
        }
    }
    // Reconnects to the device once Bluetooth has been switched on
    BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Only the STATE_ON case acts: it sets up the serial link again and reconnects to the stored
     * address. The turning-off and turning-on states do nothing.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The state comes from the adapter held in btAdapter rather than from the intent's
            // extras, so it is whatever the adapter reports when the broadcast is handled.
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED))
                if (btAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                } else if (btAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
                } else if (btAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    bluetoothSerial.setup();
                    ConnectDevice();
                }
        }
    };
    /**
     * Runs after the enable-Bluetooth request from onCreate, but it does not check the request
     * code or result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // If Bluetooth is still off, a dialog that cannot be cancelled is shown. Its OK closes the
        // activity only when no device address is stored; otherwise the dialog just closes and the
        // current screen stays.
        if (!bluetoothSerial.isBluetoothEnabled())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
            builder.setTitle(getResources().getString(R.string.error)).setMessage(getResources().getString(R.string.devicebluetooth))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // User clicked OK button
                            if (IsDeviceConnectedFIrstTime()) {
                                finish();
                            }
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

        // The bonded-device scan runs whether or not Bluetooth was just enabled. The first bonded
        // device whose name contains the checked marker string is saved as the device address and
        // connected to directly.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        if (pairedDevices.size() > 0)
        {
            for (final BluetoothDevice device : pairedDevices)
            {
                if (device.getName().contains("ISPHRDV"))
                {
                    // connect to the first paired device of this type
                    if (bluetoothSerial != null)
                    {
                        // ConnectDevice runs with the address that was stored before, and only
                        // afterwards is the address replaced and a direct connect to this device
                        // made.
                        ConnectDevice();
                        SharedPreferences prefs = this.getSharedPreferences("BPLLifePhone", this.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("DeviseAddress", device.getAddress());
                        editor.apply();

                        bluetoothSerial.connect(device);
                    }
                    // The break ends the scan after the first matching device, whether or not
                    // bluetoothSerial existed.
                    break;
                }
            }
        }
    }
    /**
     * On API 23 and later this collects the permissions not yet granted and requests them in one
     * call. It returns false when a request was made, with the answer arriving later, and true
     * when nothing was missing or the platform is older.
     */
    public boolean CheckPermissionGranted()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> listPermissionsNeeded = new ArrayList<>();

            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.ACCESS_NETWORK_STATE);
            }
            // INTERNET and ACCESS_NETWORK_STATE are normal permissions granted at install time, so
            // on API 23 and later these two checks normally find them granted.
            if (checkSelfPermission(android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.INTERNET);
            }

            if (!listPermissionsNeeded.isEmpty())
            {
                // The order of the list sets the order of grantResults, which
                // onRequestPermissionsResult relies on when it reads only the first entry.
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
                return false;
            }
        }
        return true;
    }
    /**
     * Back handling depends on the name of the top back-stack entry, which ShowFragment sets to
     * the shown fragment's class name.
     */
    @Override
    public void onBackPressed()
    {
        FragmentManager fm = getSupportFragmentManager();

        Log.i("CDA", "getBackStackEntryCount" + fm.getBackStackEntryCount());

        // With at least one entry, the activity report and settings screens go home, the pairing
        // screen closes the activity, and any other screen asks for confirmation first.
        if (fm.getBackStackEntryCount() >= 1)
        {
            String fragementName = getCurrentFragment();

            if (fragementName.equals(ActivityReportFragment.class.getName()))
            {
                ShowFragment(BPLFragment.BPLHomeFragment, true, null);
            }
            else
                if (fragementName.equals(PairingDeviceFragment.class.getName()))
            {
                finish();
            }
                else if (fragementName.equals(HomeSettingsFragment.class.getName()))
            {
                ShowFragment(BPLFragment.BPLHomeFragment, true, null);
            }
            else
            {
                // The confirmation dialog cannot be cancelled by touching outside it; No only
                // closes it, while Yes stops or leaves depending on the screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(LppLifePlusActivity.this, R.style.AlertDialogStyle);
                builder.setMessage(getResources().getString(R.string.exitmessage)).setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Read again when Yes is pressed, so the choice follows the back
                                // stack at that moment.
                                String fragementName = getCurrentFragment();
                                Log.i("CDA", "getCurrentFragment" + fragementName);

                                // Leaving any ECG placement step sends an ECG cancel, and leaving
                                // a BG position or calibration step sends a BG cancel, so the
                                // device is not left measuring.
                                if (fragementName.equals(EcgPositionOneFragment.class.getName()) || fragementName.equals(EcgPositionTwoFragment.class.getName()) || fragementName.equals(EcgPositionThreeFragment.class.getName()) || fragementName.equals(EcgPositionFourFragment.class.getName()))
                                {
                                    ECGMessageStop();
                                }
                                else if (fragementName.equals(BGPositionOneFragment.class.getName()) || fragementName.equals(BGPositionTwoFragment.class.getName()) || fragementName.equals(BGCalibrationOneFragment.class.getName()) || fragementName.equals(BGCalibrationTwoFragment.class.getName()))
                                {
                                    BloodGlucoseMessageStop();
                                }

                                // From home, Yes sends the shutdown status while the link is still
                                // open, then stops the link and nulls it so onDestroy does not
                                // send the shutdown a second time.
                                if (fragementName.equals(HomeFragment.class.getName()))
                                {
                                    DeviceShutDown();
                                    bluetoothSerial.stop();
                                    bluetoothSerial = null;
                                    finish();
                                }
                                else
                                {
                                    // On other screens the cached home fragment becomes the
                                    // listener before the device data request, so the reply goes
                                    // to home even if ShowFragment returns early.
                                    mDeviceDataEventListener = homeFragment;
                                    ShowFragment(BPLFragment.BPLHomeFragment, true, null);
                                    ReadDeviseData();
                                }
                            }
                        }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // User cancelled the dialog
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
        else
        {
            // With an empty back stack the default back handling runs, and the link is stopped and
            // released before the activity finishes.
            super.onBackPressed();
            bluetoothSerial.stop();
            bluetoothSerial = null;
            finish();
        }
    }
    /**
     * Returns the name of the top back-stack entry, which ShowFragment sets to the fragment's
     * class name. With an empty stack it returns "", so every equals test in the callers fails and
     * they take their default branch.
     */
    private String getCurrentFragment()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String fragmentTag = "";
        if (fragmentManager.getBackStackEntryCount() >= 1)
        {
            fragmentTag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
        }
        return fragmentTag;
    }
    /**
     * Settings button that ShowFragment hides at the start of every call and shows again only in
     * the home case.
     */
    ImageView homesettings;
    /**
     * The only place that changes the screen. It builds or finds the fragment for the given
     * identifier, updates the tab bar, the settings button, the event listener and the
     * currentFragement tag, and then commits a replace into the container. addToBackStack only
     * controls whether a named back-stack entry is added.
     */
    public  void ShowFragment(BPLFragment fragmentID, boolean addToBackStack, Bundle bundle)
    {
        // Locks portrait on every change; only the ECG graph case turns the lock off again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        Fragment frag = null;

        // Hidden first so that every screen except home ends up without the settings button.
        homesettings.setVisibility(View.INVISIBLE);
        // An IllegalStateException from building the transaction or popping the back stack, such
        // as a pop after the state was saved, is caught and ignored, which leaves the current
        // screen in place.
        try
        {
            switch (fragmentID)
            {
                case BPLPairingDeviceFragment:
                {
                    tabbar.setVisibility(View.GONE);
                    frag = new PairingDeviceFragment();
                    currentFragement = BPLFragment.BPLPairingDeviceFragment;
                    break;
                }
                case BPLHomeFragment:
                {
                    // If a home fragment tagged with its class name is found, the stack is popped
                    // back to the entry of that name and the method returns without a transaction
                    // or a status bar update.
                    frag = fm.findFragmentByTag(HomeFragment.class.getName());
                    tabbar.setVisibility(View.VISIBLE);
                    ISecgstarted = false;
                    homesettings.setVisibility(View.VISIBLE);
                    homeFragment = (HomeFragment) frag;
                    // The cast accepts null, so the listener is cleared when no tagged home exists
                    // and is set again a few lines below.
                    mDeviceDataEventListener = (OnLifePhonePlusEventListener)frag;
                    if (frag != null)
                    {
                        // Existing home fragment: go back to it instead of adding a new one
                        fm.popBackStack(HomeFragment.class.getName(), 0);
                        return;
                    }
                    else
                    {
                        frag = new HomeFragment();
                        homeFragment = (HomeFragment) frag;
                        mDeviceDataEventListener = (OnLifePhonePlusEventListener)frag;

                        // popBackStack only queues a pop, so the entry count stays the same during
                        // the loop and one pop is queued per entry. With three entries, i runs 0
                        // to 2, three pops are queued, and the new home transaction follows them.
                        for (int i = 0; i < fm.getBackStackEntryCount(); ++i)
                        {
                            fm.popBackStack();
                        }
                        currentFragement = BPLFragment.BPLHomeFragment;
                    }
                    break;
                }
                case BPLECGPositionOneFragment:
                {
                    // The first ECG step becomes the listener, so frames from the device during
                    // electrode placement go to it; it is added without popping, on top of home.
                    frag = new EcgPositionOneFragment();
                    ISecgstarted = true;
                    mDeviceDataEventListener = (OnLifePhonePlusEventListener)frag;
                    currentFragement = BPLFragment.BPLECGPositionOneFragment;
                    break;
                }
                case BPLECGPositionTwoFragment:
                {
                    // Each later ECG step pops the previous step before its replace. For example,
                    // a stack of Home and PosOne becomes Home and PosTwo, so back always sees the
                    // current step on top.
                    fm.popBackStack();
                    tabbar.setVisibility(View.VISIBLE);
                    frag = new EcgPositionTwoFragment();
                    mDeviceDataEventListener = (OnLifePhonePlusEventListener)frag;
                    // Every ECG step keeps the tag at BPLECGPositionOneFragment, so an error frame
                    // anywhere in the flow sends ECGMessageStop.
                    currentFragement = BPLFragment.BPLECGPositionOneFragment;
                    break;
                }
                case BPLECGPositionThreeFragment:
                {
                    fm.popBackStack();
                    tabbar.setVisibility(View.VISIBLE);
                    frag = new EcgPositionThreeFragment();
                    mDeviceDataEventListener = (OnLifePhonePlusEventListener)frag;
                    currentFragement = BPLFragment.BPLECGPositionOneFragment;
                    break;
                }
                case BPLECGPositionFourFragment:
                {
                    fm.popBackStack();
                    tabbar.setVisibility(View.VISIBLE);
                    frag = new EcgPositionFourFragment();
                    mDeviceDataEventListener = (OnLifePhonePlusEventListener)frag;
                    currentFragement = BPLFragment.BPLECGPositionOneFragment;
                    break;
                }
                case BPLECGGraphFramgnet:
                {
                    // The graph is the only screen that allows rotation; the listener is not
                    // changed here, so frames keep going to the last ECG step that registered.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    fm.popBackStack();
                    tabbar.setVisibility(View.VISIBLE);
                    frag = new ECGGraphRepoFragment();
                    currentFragement = BPLFragment.BPLECGPositionOneFragment;
                    break;
                }
                case BPLECGFeelingsFragment:
                {
                    // The feelings screen also replaces the previous ECG entry and keeps the ECG
                    // tag and the existing listener.
                    fm.popBackStack();
                    tabbar.setVisibility(View.VISIBLE);
                    frag = new ECGFeelingsFragment();
                    currentFragement = BPLFragment.BPLECGPositionOneFragment;
                    break;
                }
                // All activity screens tag BPLActivityFragment, so an error frame while any of
                // them is shown sends ActivityMessageStop.
                case BPLActivityHWFragment:
                {
                    tabbar.setVisibility(View.VISIBLE);
                    frag = new ActivityHWFragment();
                    currentFragement = BPLFragment.BPLActivityFragment;
                    break;
                }
                case BPLActivityFragment:
                {
                    tabbar.setVisibility(View.VISIBLE);
                    frag = new ActivityFragment();
                    currentFragement = BPLFragment.BPLActivityFragment;
                    break;
                }
                case BPLActivityReportFragment:
                {
                    tabbar.setVisibility(View.VISIBLE);
                    frag = new ActivityReportFragment();
                    // The activity report is the only activity screen that becomes the listener,
                    // so device replies during the activity go to it.
                    mDeviceDataEventListener = (OnLifePhonePlusEventListener)frag;
                    currentFragement = BPLFragment.BPLActivityFragment;
                    break;
                }
                case BPLActivityReportdataFragment:
                {
                    tabbar.setVisibility(View.VISIBLE);
                    frag = new ActivityReportdataFragment();
                    currentFragement = BPLFragment.BPLActivityFragment;
                    break;
                }
                case BPLActivityFeelingsFragment:
                {
                    tabbar.setVisibility(View.VISIBLE);
                    homesettings.setVisibility(View.INVISIBLE);
                    frag = new ActivityFeelingReportFragment();
                    currentFragement = BPLFragment.BPLActivityFragment;
                    break;
                }
                case BPLBloodGlucosePositionOneFragment:
                {
                    tabbar.setVisibility(View.VISIBLE);
                    // The first blood glucose step becomes the listener and sets the tag that
                    // makes an error frame send BloodGlucoseMessageStop.
                    frag = new BGPositionOneFragment();
                    mDeviceDataEventListener = (OnLifePhonePlusEventListener)frag;
                    currentFragement = BPLFragment.BPLBloodGlucosePositionOneFragment;
                    break;
                }
                case BPLBloodGlucosePositionTwoFragment:
                {
                    tabbar.setVisibility(View.VISIBLE);
                    // The second step takes over as listener but leaves the tag from step one in
                    // place, so an error still cancels the BG measurement.
                    frag = new BGPositionTwoFragment();
                    mDeviceDataEventListener = (OnLifePhonePlusEventListener)frag;
                    break;
                }
                case BPLBloodGlucoseReportFragment:
                {
                    tabbar.setVisibility(View.VISIBLE);

                    // The report and feelings screens do not change the listener or the tag, so
                    // frames still go to the last BG step that registered.
                    frag = new BGReportFragment();
                    break;
                }
                case BPLBloodGlucoseFeelingsFragment:
                {
                    tabbar.setVisibility(View.VISIBLE);
                    frag = new BGFeelingsFragment();
                    break;
                }
                case BPLHomeSettingsFragment:
                {
                    tabbar.setVisibility(View.VISIBLE);
                    frag = new HomeSettingsFragment();
                    break;
                }
                case BPLBGGRaphReport:
                {
                    tabbar.setVisibility(View.VISIBLE);
                    frag = new BGGraphReport();
                    break;
                }
                case BPLBGCalibrationOneFragment:
                {
                    tabbar.setVisibility(View.VISIBLE);
                    // Calibration uses its own tag, and onBluetoothSerialRead treats it the same
                    // as the first BG position by sending a BG cancel on error.
                    frag = new BGCalibrationOneFragment();
                    mDeviceDataEventListener = (OnLifePhonePlusEventListener)frag;
                    currentFragement = BPLFragment.BPLBGCalibrationOneFragment;
                    break;
                }
                case BPLBGCalibrationTwoFragment:
                {
                    tabbar.setVisibility(View.VISIBLE);
                    // The second calibration step keeps the tag from step one, as the second BG
                    // position does.
                    frag = new BGCalibrationTwoFragment();
                    mDeviceDataEventListener = (OnLifePhonePlusEventListener)frag;
                    break;
                }
                case ECGLastFragment:
                {
                    tabbar.setVisibility(View.VISIBLE);
                    frag = new LastECGFragment();
                    break;
                }
            }

            if (bundle != null)
                frag.setArguments(bundle);

            // Both branches replace the container; only the back-stack entry differs. The fragment
            // tag and the back-stack entry are named after the fragment class, which is what the
            // home case, getCurrentFragment and onBackPressed look up.
            if (addToBackStack)
            {
                fragmentTransaction.replace(R.id.fragment_place, frag, frag.getClass().getName());
                fragmentTransaction.addToBackStack(frag.getClass().getName());
            }
            else
            {
                fragmentTransaction.replace(R.id.fragment_place, frag, frag.getClass().getName());
            }

            // commit runs later, so the new back-stack name only becomes visible to
            // getCurrentFragment after the transaction has executed. A change after the state
            // was saved is still made, as the listener and tag above already follow it.
            fragmentTransaction.commitAllowingStateLoss();
            // The status bar is black only while the tag is BPLPairingDeviceFragment and the app
            // colour otherwise; screens that leave the tag unchanged get the colour chosen by the
            // previous tag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                if (currentFragement == BPLFragment.BPLPairingDeviceFragment)
                    window.setStatusBarColor(Color.BLACK);
                else
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.aider_dark_green));

            }
        }
        catch (IllegalStateException ex)
        {
        }

    }
    /**
     * Removes the bond with every paired device whose name contains the marker string, by calling
     * the hidden removeBond method through reflection. Any exception is only logged, and the
     * stored device address is left as it was.
     */
    public void unpairDevice()
    {
        try
        {
            Set<BluetoothDevice> pairedDevices = bluetoothSerial.getPairedDevices();

            if (pairedDevices.isEmpty())
                Log.e("Check", "No devices paired...");
            else
            {
                for (BluetoothDevice device : pairedDevices)
                {
                    if (device.getName().contains("ISPHRDV"))
                    {
                        // removeBond is looked up through reflection because BluetoothDevice does
                        // not expose it as public API.
                        Method m = device.getClass().getMethod("removeBond", (Class[]) null);
                        m.invoke(device, (Object[]) null);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e("Check", e.getMessage());
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        // Handles the "Phone Call" broadcast using the static counter shared with onResume and
        // onStop.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // With the counter at 0 and a screen other than home, the increment gives 1 and a back
            // press is simulated. Any other result resets the counter: a second broadcast makes it
            // 2 and resets it to 0, and after onStop the 25 becomes 26 and is also reset.
            i++;
            if (i == 1 && currentFragement != BPLFragment.BPLHomeFragment)
            {
                onBackPressed();
            }
            else
            {
                i = 0;
            }
        }
    };
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Blue2Serial
    private void updateBluetoothState() {
        // Get the current Bluetooth state if none is specified
        int state;
        // A released link counts as disconnected, which takes the reconnect path below.
        if (bluetoothSerial != null)
            state = bluetoothSerial.getState();
        else
            state = BluetoothSerial.STATE_DISCONNECTED;

        // Display the corresponding status
        String subtitle;
        // Connected: go home unless home is already on top, then request device data. Connecting:
        // only the subtitle changes. Any other state: notify the listener, start a reconnect to
        // the stored address and clear the ECG and activity flags.
        switch (state) {
            case BluetoothSerial.STATE_CONNECTING:
                subtitle = getResources().getString(R.string.connecting);
                break;
            case BluetoothSerial.STATE_CONNECTED:
                subtitle = getResources().getString(R.string.connected);
                // Uses the top back-stack name, so a home commit that has not executed yet still
                // counts as not home and causes a second home request.
                String fragementName = getCurrentFragment();
                if (!fragementName.equals(HomeFragment.class.getName()))
                {
                    ShowFragment(BPLFragment.BPLHomeFragment,true,null);
                }
                // This request runs on every connected update, and onBluetoothDeviceConnected adds
                // a second request when a listener is set.
                ReadDeviseData();
                break;
            default:
                if (mDeviceDataEventListener != null)
                    mDeviceDataEventListener.DeviceDisconected();
                subtitle = getResources().getString(R.string.disconnected);
                // Reconnects at once to the stored address, so a dropped link keeps retrying each
                // time this disconnected path runs.
                ConnectDevice();
                SetAllvaluesDefaluts();
                break;
        }
        // The action bar is hidden in onCreate, so this subtitle is not visible while it stays
        // hidden.
        if (getSupportActionBar() != null)
            getSupportActionBar().setSubtitle(subtitle);
    }
    @Override
    public void onBluetoothNotSupported() {
    }
    @Override
    public void onBluetoothDisabled() {
    }
    /**
     * On a disconnect the listener is told twice: once inside updateBluetoothState and once more
     * here.
     */
    @Override
    public void onBluetoothDeviceDisconnected() {
        invalidateOptionsMenu();
        updateBluetoothState();

        if (mDeviceDataEventListener != null)
        {
            mDeviceDataEventListener.DeviceDisconected();
        }
    }
    @Override
    public void onConnectingBluetoothDevice() {
        updateBluetoothState();
    }
    /**
     * updateBluetoothState already sends a device data request in the connected state, so a set
     * listener leads to a second request here.
     */
    @Override
    public void onBluetoothDeviceConnected(String name, String address) {
        invalidateOptionsMenu();
        updateBluetoothState();
        if (mDeviceDataEventListener != null)
            ReadDeviseData();
    }
    /**
     * Each byte array from the serial library is parsed whole as one Response. A parse error is
     * printed and the frame is dropped.
     */
    @Override
    public void onBluetoothSerialRead(byte[] message)
    {
        Response response = null;
        try {
            response = Response.parseFrom(message);
            Log.i("Responsee ",response.toString());

            Log.i("Check", "onBluetoothSerialRead Error: " + response.getErr_code());
            Log.i("Check", "onBluetoothSerialRead Responsetype: " + response.getResponse_type());

            // Without a registered listener every frame is ignored, error frames included.
            if (mDeviceDataEventListener != null)
            {
                // Error frames are handled here; every other response type goes to the current
                // listener's onResponseEvent.
                if (response.getResponse_type() == BgReadingType.ResponseType.ERR)
                {
                    // The stop command follows the tag in currentFragement: a BG cancel for BG
                    // position or calibration, an activity stop for activity, and an ECG cancel
                    // for ECG. It is sent before home is shown, which may set the tag to home.
                    if (currentFragement == BPLFragment.BPLBGCalibrationOneFragment)
                        BloodGlucoseMessageStop();
                    else if (currentFragement == BPLFragment.BPLBloodGlucosePositionOneFragment)
                            BloodGlucoseMessageStop();
                    else if (currentFragement == BPLFragment.BPLActivityFragment)
                        ActivityMessageStop();
                    else if (currentFragement == BPLFragment.BPLECGPositionOneFragment)
                        ECGMessageStop();
                    ShowFragment(BPLFragment.BPLHomeFragment,true,null);

                    // Each known error code shows its own message in a dialog that cannot be
                    // cancelled, and OK sends ClearCurrentError. An unlisted code sends
                    // ClearCurrentError at once without a dialog.
                    if (response.getErr_code() == Response.ResErrorCode.MES_ECG_NO_LEAD_CONFIG)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder.setMessage(getResources().getString(R.string.errormeasurement))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked OK button
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else  if (response.getErr_code() == Response.ResErrorCode.MES_ECG_QUALITY_POOR)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder.setMessage(getResources().getString(R.string.errorrestart))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked OK button
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else  if (response.getErr_code() == Response.ResErrorCode.MES_BG_SELF_CHECK_ERROR)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder.setMessage(getResources().getString(R.string.firmware))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked OK button
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else  if (response.getErr_code() == Response.ResErrorCode.MES_BG_STRIP_REMOVED_TOO_SOON)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder.setMessage(getResources().getString(R.string.bloodsample))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked OK button
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else  if (response.getErr_code() == Response.ResErrorCode.MES_BG_STRIP_CONTAMINATED)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder.setMessage(getResources().getString(R.string.ContaminatedStrip))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked OK button
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else  if (response.getErr_code() == Response.ResErrorCode.MES_BG_NOT_ENOUGH_BLOOD)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder.setMessage(getResources().getString(R.string.notenoughblood))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked OK button
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else  if (response.getErr_code() == Response.ResErrorCode.MES_BG_BATTERY_LOW)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder.setMessage(getResources().getString(R.string.lowbatter))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked OK button
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else  if (response.getErr_code() == Response.ResErrorCode.MES_BG_WRONG_STRIP_TYPE)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder.setMessage(getResources().getString(R.string.damagedstrip))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked OK button
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else  if (response.getErr_code() == Response.ResErrorCode.MES_BG_HIGH_AMBIENT_TEMPERATURE)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder.setMessage(getResources().getString(R.string.highambient))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked OK button
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else  if (response.getErr_code() == Response.ResErrorCode.MES_BG_LOW_AMBIENT_TEMPERATURE)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder.setMessage(getResources().getString(R.string.lowambient))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked OK button
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else  if (response.getErr_code() == Response.ResErrorCode.MES_BG_GLUCOSE_HIGH)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder.setMessage(getResources().getString(R.string.glucosehigh))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked OK button
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else  if (response.getErr_code() == Response.ResErrorCode.MES_BG_GLUCOSE_LOW)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder.setMessage(getResources().getString(R.string.glucoselow))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked OK button
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else  if (response.getErr_code() == Response.ResErrorCode.MES_BG_STRIP_ALREADY_INSERTED)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder.setMessage(getResources().getString(R.string.stripbefore))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked OK button
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else  if (response.getErr_code() == Response.ResErrorCode.MES_TIMEOUT)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder.setMessage(getResources().getString(R.string.timeout))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked OK button
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else  if (response.getErr_code() == Response.ResErrorCode.MES_BG_BLOOD_APPLIED_TOO_SOON)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder.setMessage(getResources().getString(R.string.waittillbgicon))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked OK button
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else
                        ClearCurrentError();
                }
                else
                    mDeviceDataEventListener.onResponseEvent(response);
            }

        } catch (IOException e) {
            // Both parse failures are only printed; no screen or listener is told.
            e.printStackTrace();
        } catch (UninitializedMessageException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBluetoothSerialWrite(String message) {
        Log.i("Check", "Message Write: " + message);
    }
    /**
     * Stores the address before connecting, so the next launch skips pairing and ConnectDevice
     * reconnects to this device.
     */
    public void onBluetoothDeviceSelected(BluetoothDevice device)
    {
        SharedPreferences prefs = this.getSharedPreferences("BPLLifePhone", this.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("DeviseAddress",device.getAddress());
        editor.apply();
        bluetoothSerial.connect(device);
    }
    //*************************** Activity functions
    public void SetActivityData(ActivityData activityDa)
    {
        activityData = activityDa;
    }
    public ActivityData GetActivityData()
    {
        return activityData;
    }

    //************************** BloodGlucose data

    public void SetBgData(BgData bgD) {
        bgData = bgD;
    }

    public BgData GetBgData(){
        return  bgData;
    }
    //************************** Device
    public void ReadDeviseData()
    {
        // Unlike the other senders, this also requires an open connection; if Bluetooth is off or
        // not connected it sends nothing and only logs.
        if (bluetoothSerial.isBluetoothEnabled()) {
            if (bluetoothSerial.isConnected())
            {
                // Requests the DeviceData data type wrapped in a GetDataMsg envelope; the reply
                // arrives as a Response in onBluetoothSerialRead.
                GetData getData = GetData.newBuilder().setData_type(GetData.DataType.DeviceData).build();
                SFMessaging sfmessage = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.GetDataMsg).setSf_getdata_msg(getData).build();
                Log.i("Send device data", sfmessage.toString());
                try
                {
                    bluetoothSerial.write(sfmessage.toByteArray());
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i("Check", "State : Send Message");
    }
    /**
     * Rebuilds the lead list from the raw resource and sends it with the phone's current time and
     * a BG wait time of 60 in one measurement config message.
     */
    public void SendConfMessage()
    {
        readECGConfig(this);
        Vector<Integer> arrayList = getECGConfig();
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added, and the hour is the 24-hour field.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);
        int seconds = cal.get(Calendar.SECOND);

        TimeData timeData = TimeData.newBuilder().setDay(day).setMonth(month).setYear(year).setHour(hour).setMinutes(minutes).setSeconds(seconds).build();
        // setEcg_leads gets the vector that readECGConfig just filled, so the device receives
        // whatever lead names were recognised in the resource.
        MeasurementConfig measurementConfig = MeasurementConfig.newBuilder().setBg_wait_time(60L).setCurrent_time(timeData).setEcg_leads(arrayList).build();
        ConfigMessage configermes = ConfigMessage.newBuilder().setConfig_type(ConfigMessage.ConfigType.Measurement).setMeasurement_config(measurementConfig).build();
        SFMessaging sfmessage = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.ConfigMsg).setSf_config_msg(configermes).build();
        Log.i("Send Config Message", sfmessage.toString());

        try
        {
            if (bluetoothSerial.isBluetoothEnabled()) {
               bluetoothSerial.write(sfmessage.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the shared static vector itself, not a copy; callers see each rebuild made by
     * readECGConfig.
     */
    public static Vector<Integer> getECGConfig()
    {
        return sEcgLeadArray;
    }
    // Reads the comma separated lead names from the raw ecg_config resource
    private static void readECGConfig(Context context)
    {
        // A new vector replaces the old one on each call, so leads from earlier reads do not pile
        // up.
        sEcgLeadArray = new Vector<Integer>();

        StringBuffer str = new StringBuffer();
        InputStream is = context.getResources().openRawResource(R.raw.ecg_config);
        int count = 0;
        int i;
        if (is != null)
        {
            try
            {
                // Reads one byte at a time. A name is only matched when a comma follows it, so
                // text after the last comma is never added; for example, "A,B" yields only the
                // code matched for "A".
                byte b[] = new byte[1];
                while (is.read(b) != -1)
                {
                    if (b[0] == ',')
                    {
                        String leads = str.toString().trim();
                        // Tries codes from 1 up to EcgLead.EcgLead1.AVF and adds the first whose
                        // string value equals the trimmed name; an unknown name adds nothing.
                        for (i = 1; i <= EcgLead.EcgLead1.AVF; i++)
                        {
                            if (leads.equals(EcgLead.EcgLead1.getStringValue(i))) {
                                sEcgLeadArray.add(i);
                                count++;
                                break;
                            }
                        }
                        str.setLength(0);
                    }
                    else
                    {
                        // Each byte is cast straight to a char, so only single-byte characters are
                        // read correctly.
                        str.append((char) b[0]);
                    }
                }
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
            finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Starts an activity measurement with the given height and weight in its parameters; like the
     * other senders it only checks that Bluetooth is on and prints any IOException.
     */
    public void ActivityMessageStart(int height, int weight)
    {
        ActivityParams activityParams = ActivityParams.newBuilder().setAct_usr_height(height).setAct_usr_weight(weight).build();
        Measure configermes = Measure.newBuilder().setAct_params(activityParams).setMeasurement_type(BgReadingType.Measurement.ACT).setMeasurement_action(Measure.MeasurementAction.START).build();
        SFMessaging sfmessage = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.MeasureMsg).setSf_measure_msg(configermes).build();

        try {
            if (bluetoothSerial.isBluetoothEnabled()) {
                Log.i("Check", "ActivityMessageStart : Send Message");
                bluetoothSerial.write(sfmessage.toByteArray());
                Log.i("Check", "ActivityMessageStart End : Send Message");
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    public void ActivityMessageStop()
    {
        // The stop sends empty activity parameters, since only the STOP action and the ACT type
        // matter for it.
        ActivityParams activityParams = ActivityParams.newBuilder().build();
        Measure configermes = Measure.newBuilder().setAct_params(activityParams).setMeasurement_type(BgReadingType.Measurement.ACT).setMeasurement_action(Measure.MeasurementAction.STOP).build();
        SFMessaging sfmessage = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.MeasureMsg).setSf_measure_msg(configermes).build();

        try {
            if (bluetoothSerial.isBluetoothEnabled()) {
                Log.i("Check", "ActivityMessageStop : Send Message");
                bluetoothSerial.write(sfmessage.toByteArray());
                Log.i("Check", "ActivityMessageStop End: Send Message");
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
     }
     public void ActivitySensorDataMessage()
     {
         // Requests the SensorData data type; the reply goes through onBluetoothSerialRead to the
         // current listener.
         GetData getData = GetData.newBuilder().setData_type(GetData.DataType.SensorData).build();
         SFMessaging sfmessage = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.GetDataMsg).setSf_getdata_msg(getData).build();

         try
         {
             if (bluetoothSerial.isBluetoothEnabled())
             {
                 bluetoothSerial.write(sfmessage.toByteArray());
             }
         } catch (IOException e)
         {
             e.printStackTrace();
         }
     }
    //************************** BloodGlucose
    public void BloodGlucoseMessageStart(boolean IS_calibration)
    {
        Log.i("Check", "BloodGlucoseMessageStart : Send Message");
        // Sends control solution 1 for a calibration run and 0 for a normal reading; no
        // measurement action is set on this message.
        Measure measure = Measure.newBuilder().setMeasurement_type(BgReadingType.Measurement.BG).setBg_params(BloodGlucoseParams.newBuilder().setBg_control_solution(IS_calibration ? 1: 0).build()).build();
        SFMessaging sfmessage = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.MeasureMsg).setSf_measure_msg(measure).build();

        try {
            if (bluetoothSerial.isBluetoothEnabled())
            {
                bluetoothSerial.write(sfmessage.toByteArray());
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    public void  BloodGlucoseMessageStop()
    {
        // The cancel always sends control solution 1 and the OneTime sensing type, whether a
        // calibration or a normal reading was running.
        BloodGlucoseParams bloodGlucoseParams = BloodGlucoseParams.newBuilder().setBg_control_solution(1).build();
        Measure configermes = Measure.newBuilder().setType(Measure.SensingType.OneTime).setBg_params(bloodGlucoseParams).setMeasurement_type(BgReadingType.Measurement.BG).setMeasurement_action(Measure.MeasurementAction.CANCEL).build();
        SFMessaging sfmessage = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.MeasureMsg).setSf_measure_msg(configermes).build();

        try {
            if (bluetoothSerial.isBluetoothEnabled()) {
                bluetoothSerial.write(sfmessage.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //************************** ECG
    public void ECGMessageStart()
    {
        // Starts an ECG with a duration of 10; the lead list comes from the config message sent
        // earlier, not from this message.
        Measure measure = Measure.newBuilder().setMeasurement_type(BgReadingType.Measurement.ECG).setDuration(10).build();
        SFMessaging sfmessage = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.MeasureMsg).setSf_measure_msg(measure).build();

        Log.i("command send to device", sfmessage.toString());
        try {
            if (bluetoothSerial.isBluetoothEnabled())
            {
                bluetoothSerial.write(sfmessage.toByteArray());
            }

        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    public void ECGMessageAcknowledgement()
    {
        // Acknowledges an ECG frame with an ACK response tagged with the ECG measurement type.
        Response response =  Response.newBuilder().setResponse_type(BgReadingType.ResponseType.ACK).setMeasurement_type(BgReadingType.Measurement.ECG).build();
        SFMessaging sfmessage = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.ResponseMsg).setSf_response_msg(response).build();
        try {
            if (bluetoothSerial.isBluetoothEnabled())
            {
                bluetoothSerial.write(sfmessage.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void ECGMessageStop()
    {
        // Cancels an ECG; onBackPressed and the error path both send it.
        Measure configermes = Measure.newBuilder().setMeasurement_type(BgReadingType.Measurement.ECG).setMeasurement_action(Measure.MeasurementAction.CANCEL).build();
        SFMessaging sfmessage = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.MeasureMsg).setSf_measure_msg(configermes).build();

        try {
            if (bluetoothSerial.isBluetoothEnabled()) {
                bluetoothSerial.write(sfmessage.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    public void ClearCurrentError()
    {
        // Sent when an error dialog is dismissed, or at once for an unlisted error code, to report
        // that the error has been cleared.
        Response response =  Response.newBuilder().setResponse_type(BgReadingType.ResponseType.STT).setStt_code(Response.ResStatusCode.STT_ERROR_CLEARED).build();
        SFMessaging sfmessage = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.ResponseMsg).setSf_response_msg(response).build();
        try {
            if (bluetoothSerial.isBluetoothEnabled()) {

                bluetoothSerial.write(sfmessage.toByteArray());
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    public void DeviceShutDown()
    {
        // A status response telling the device the client is shutting down; onDestroy and the
        // back-button exit from home send it.
        Response response =  Response.newBuilder().setResponse_type(BgReadingType.ResponseType.STT).setStt_code(Response.ResStatusCode.CLIENT_SHUTDOWN).build();
        SFMessaging messaging = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.ResponseMsg).setSf_response_msg(response).build();
        try
        {
            if (bluetoothSerial.isBluetoothEnabled())
            {
                bluetoothSerial.write(messaging.toByteArray());
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Returns true only when no device address is stored; onCreate and the Bluetooth-off dialog
     * both use it to tell a first run apart.
     */
    private boolean IsDeviceConnectedFIrstTime()
    {
        SharedPreferences prefs = this.getSharedPreferences("BPLLifePhone", this.MODE_PRIVATE);
        String deviceAddress = prefs.getString("DeviseAddress","");
        if (deviceAddress.isEmpty())
            return true;
        return false;
    }
    /**
     * Starts the link and connects to the stored address only when Bluetooth is present and on. A
     * NullPointerException, such as when bluetoothSerial has been released, is caught and ignored.
     */
    private void ConnectDevice()
    {
        try
        {
            SharedPreferences prefs = this.getSharedPreferences("BPLLifePhone", this.MODE_PRIVATE);
            String deviceAddress = prefs.getString("DeviseAddress", "");
            if (bluetoothSerial.checkBluetooth() && bluetoothSerial.isBluetoothEnabled()) {
                bluetoothSerial.start();
                bluetoothSerial.connect(deviceAddress);
            }
        }
        catch (NullPointerException ex)
        {

        }
    }
    /**
     * Writes every profile field to the shared preferences file; MALE is stored as 0 and any other
     * gender as 1. commit writes synchronously, so a GetUserInfo call right afterwards sees the
     * new values.
     */
    public void SaveUserInfo()
    {
        SharedPreferences prefs = this.getSharedPreferences("BPLLifePhone", this.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("PatientName",userInfo.mPatientName);
        if (userInfo.mGender == LPPUserInfo.Gender.MALE)
            editor.putInt("Gender",0);
        else
            editor.putInt("Gender",1);

        editor.putInt("Age",userInfo.mAge);
        editor.putString("UHID",userInfo.mUHID);
        editor.putString("ReferenceNumber",userInfo.mRefNumber);
        editor.putString("ReferenceDoctor",userInfo.mReferredDoctor);
        editor.putString("VLEName",userInfo.mVLEName);
        editor.putString("VLECenterNo",userInfo.mVLECenterNo);
        editor.putInt("Height",userInfo.mHeight);
        editor.putInt("Weight",userInfo.mWeight);
        editor.commit();
    }
    /**
     * Mirrors SaveUserInfo into a new object; missing keys give empty strings, 0 and MALE, so a
     * never-saved profile has an empty UHID.
     */
    public LPPUserInfo GetUserInfo()
    {
        LPPUserInfo userInfo = new LPPUserInfo();
        SharedPreferences prefs = this.getSharedPreferences("BPLLifePhone", this.MODE_PRIVATE);
        userInfo.mPatientName = prefs.getString("PatientName","");
        // Any stored value other than 0 maps to FEMALE.
        if (prefs.getInt("Gender",0) == 0)
            userInfo.mGender = LPPUserInfo.Gender.MALE;
        else
            userInfo.mGender = LPPUserInfo.Gender.FEMALE;

        userInfo.mAge = prefs.getInt("Age",0);
        userInfo.mUHID = prefs.getString("UHID","");
        userInfo.mRefNumber = prefs.getString("ReferenceNumber","");
        userInfo.mReferredDoctor = prefs.getString("ReferenceDoctor","");
        userInfo.mVLEName = prefs.getString("VLEName","");
        userInfo.mVLECenterNo = prefs.getString("VLECenterNo","");
        userInfo.mHeight = prefs.getInt("Height",0);
        userInfo.mWeight = prefs.getInt("Weight",0);

        return userInfo;
    }
    /**
     * Resets only the ECG and activity flags; onCreate and the disconnected path in
     * updateBluetoothState call it.
     */
    private void SetAllvaluesDefaluts()
    {
        ISecgstarted = false;
        IsActivityStarted = false;
    }
    /**
     * Builds the ECG report XML from userInfo, the comment and symptom fields and the twelve lead
     * records in ecgData. Any serializer exception is printed and "" is returned.
     */
    public  String GetEcgdataObjectToXML()
    {
        String output = "";
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.startTag("","EcgMeasurementsRoot");
            // The record count attribute is fixed at "12", matching the fixed loop below.
            serializer.attribute("","EcgMeasurementRootRecordsSize","12");
            int count =0;
            {
                serializer.startTag("","UserId");
                serializer.text(""+ userInfo.mUHID);
                serializer.endTag("","UserId");

                // User
                serializer.startTag("","AppVersion");
                serializer.text( "1.0.1");
                serializer.endTag("","AppVersion");

                serializer.startTag("","UserName");
                serializer.text( ""+ userInfo.mPatientName);
                serializer.endTag("","UserName");

                //comments

                serializer.startTag("","ECGComments");

                serializer.text( ""+ EcgComments);

                serializer.endTag("","ECGComments");

                serializer.startTag("","Age");
                serializer.text(  ""+ userInfo.mAge);
                serializer.endTag("","Age");

                serializer.startTag("","Gender");
                serializer.text(  ""+ userInfo.mGender);
                serializer.endTag("","Gender");


                serializer.startTag("","Symptoms");
                serializer.text(  ""+  Symptoms);
                serializer.endTag("","Symptoms");

                serializer.startTag("","HeartRate");
                // GetHRData is written followed by " bpm", so the heart rate text always carries
                // the unit.
                serializer.text( ecgData.GetHRData() + " bpm");
                serializer.endTag("","HeartRate");

                // count runs over indexes 0 to 11 of leadEcgData and is increased before the
                // element is named, so the elements are EcgMeasurements1 to EcgMeasurements12.
                // Every slot must hold a record, because each one is dereferenced.
                while (count < 12)
                {
                    EcgData leadData = ecgData.leadEcgData[count];
                    count++;
                    serializer.startTag("","EcgMeasurements" +count);
                    serializer.attribute("", "EcgMeasurementRecordNo.",count+"" );

                    serializer.startTag("","EcgMeasurementLeads");
                    serializer.attribute("","code1.","code1" );
                    serializer.startTag("","MeasurementId");
                    serializer.text( "" + leadData.getMeasurement_id());
                    serializer.endTag("","MeasurementId");

                    serializer.startTag("","Duration");
                    serializer.text( "" + leadData.getDuration());
                    serializer.endTag("","Duration");

                    serializer.startTag("","MullLeads");
                    serializer.attribute("","MullLeadRecordSize","1");

                    serializer.startTag("","MullRecords");
                    serializer.attribute("","code1","code1");

                    serializer.startTag("","Lead");
                    // Only the first multi-lead entry of each record is written.
                    EcgMultipleLead ecgMultipleLead = (EcgMultipleLead) leadData.getMul_lead().elementAt(0);
                    String leadValue="";

                    // Lead codes 1 to 12 map to fixed labels by their EcgLead.EcgLead1 codes;
                    // for example, code 10 writes "aVR". Any other code leaves the Lead element
                    // empty.
                    switch (ecgMultipleLead.getEcglead()) {
                        case 1:
                            leadValue = "LEAD I";
                            break;
                        case 2:
                            leadValue = "LEAD II";
                            break;
                        case 3:
                            leadValue ="LEAD III";
                            break;
                        case 7:
                            leadValue = "MCL4";
                            break;
                        case 8:
                            leadValue ="MCL5";
                            break;
                        case 9:
                            leadValue = "MCL6";
                            break;
                        case 10:
                            leadValue = "aVR";
                            break;
                        case 11:
                            leadValue = "avL";
                            break;
                        case 12:
                            leadValue = "aVF";
                            break;
                        case 4:
                            leadValue = "MCL1";
                            break;
                        case 5:
                            leadValue = "MCL2";
                            break;
                        case 6:
                            leadValue = "MCL3";
                            break;

                    }
                    serializer.text( leadValue);

                    serializer.endTag("","Lead");

                    serializer.startTag("","TimeStamp");

                    serializer.text( ""+ ecgMultipleLead.getTimestamp());
                    serializer.endTag("","TimeStamp");

                    serializer.startTag("","StepNum");

                    serializer.text( ""+ ecgMultipleLead.getStep_num());
                    serializer.endTag("","StepNum");

                    serializer.startTag("","EcgStrip");

                    // The strip is written with its toString form, so the XML text is whatever
                    // that type produces.
                    serializer.text( ecgMultipleLead.getEcg_strip().toString());
                    serializer.endTag("","EcgStrip");

                    serializer.endTag("","MullRecords");
                    serializer.endTag("","MullLeads");

                    serializer.endTag("","EcgMeasurementLeads");
                    serializer.endTag("","EcgMeasurements"+count);
                }
            }
            serializer.endTag("","EcgMeasurementsRoot");
            serializer.endDocument();
            Log.i("Check", "EcgtoXML " + writer.toString());
            output = writer.toString();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return output;
    }
    /**
     * Builds the blood glucose report from userInfo, BGComments, Symptoms and bgData's reading.
     * bgData must be set beforehand, and serializer exceptions give "".
     */
    public  String GetBGdataObjectToXML()
    {
        String output = "";
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

            serializer.startTag("","BGMeasurementsRoot");

            {
                serializer.startTag("","USERID");
                serializer.text(""+ userInfo.mUHID);
                serializer.endTag("","USERID");

                // User
                serializer.startTag("","AppVersion");
                serializer.text( "1.0.1");
                serializer.endTag("","AppVersion");

                serializer.startTag("","UserName");
                serializer.text( ""+ userInfo.mPatientName);
                serializer.endTag("","UserName");

                //comments

                serializer.startTag("","BloodSugarComments");
                serializer.text( ""+ BGComments);
                serializer.endTag("","BloodSugarComments");

                serializer.startTag("","Age");
                serializer.text(  ""+ userInfo.mAge);
                serializer.endTag("","Age");

                serializer.startTag("","Gender");
                serializer.text(  ""+ userInfo.mGender);
                serializer.endTag("","Gender");

                serializer.startTag("","BGReading");
                // The reading is written as a plain number with no unit attached.
                serializer.text( ""+ bgData.getBg_reading());
                serializer.endTag("","BGReading");

                serializer.startTag("","BGSymptoms");
                serializer.text(  ""+  Symptoms);
                serializer.endTag("","BGSymptoms");
            }

            serializer.endTag("","BGMeasurementsRoot");
            serializer.endDocument();
            Log.i("Check", "BGtoXML " + writer.toString());
            output = writer.toString();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return output;
    }
    @SuppressLint("ShowToast")
    public String GetActivitydataObjectToXML() {

        int duration = activityData.getTime_covered_sofar();
        long started = activityData.getStarting_time();

        // The covered time is split as minutes: 135 gives hour 2 and m 15, written as "2 hr  : 15
        // mins ".
        int hour = duration / 60;
        String m = Integer.toString(duration - (hour * 60));
        String h = Integer.toString(hour);
        String durationString = h + " hr  : " + m + " mins ";

        // The start value is used as epoch milliseconds and formatted in UTC, so the report time
        // does not follow the phone's time zone.
        Date date = new Date(started);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String output = "";
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);


            serializer.startTag("","ActivityMeasurementsRoot");

            {
                serializer.startTag("","UHID");
                serializer.text(""+ userInfo.mUHID);
                serializer.endTag("","UHID");

                // User
                serializer.startTag("","AppVersion");
                serializer.text( "1.0.1");
                serializer.endTag("","AppVersion");

                serializer.startTag("","PatientName");
                serializer.text( ""+ userInfo.mPatientName);
                serializer.endTag("","PatientName");

                serializer.startTag("","ActivityComments");
                serializer.text(  ""+  Activitycommentdata);
                serializer.endTag("","ActivityComments");

                serializer.startTag("","ReferredDoctor");
                serializer.text( ""+ userInfo.mReferredDoctor);
                serializer.endTag("","ReferredDoctor");

                serializer.startTag("","ClinicName");
                serializer.text( ""+ userInfo.mVLEName);
                serializer.endTag("","ClinicName");

                serializer.startTag("","ClinicID");
                serializer.text(""+ userInfo.mVLECenterNo);
                serializer.endTag("","ClinicID");

                serializer.startTag("","Height");
                // Height and Weight come from newheight and newweight rather than from the stored
                // profile, which SetActivityStarted may already have zeroed.
                serializer.text(""+ newheight);
                serializer.endTag("","Height");

                serializer.startTag("","Weight");
                serializer.text(""+ newweight);
                serializer.endTag("","Weight");


                serializer.startTag("","TotalSteps");
                serializer.text(""+ activityData.getTotal_steps());
                serializer.endTag("","TotalSteps");

                serializer.startTag("","TotalDistance");
                // Distance and energy are written as the raw values from activityData, with no
                // unit attached.
                serializer.text(""+ activityData.getTotal_distance());
                serializer.endTag("","TotalDistance");

                serializer.startTag("","TotalCalories");
                serializer.text(""+ activityData.getTotal_energy());
                serializer.endTag("","TotalCalories");

                serializer.startTag("","TotalDuration");
                serializer.text(durationString);
                serializer.endTag("","TotalDuration");


                serializer.startTag("","ActivityStarted");
                serializer.text(dateFormat.format(date));
                serializer.endTag("","ActivityStarted");
            }
            serializer.endTag("","ActivityMeasurementsRoot");

            serializer.endDocument();
            Log.i("Check", "ActivitytoXML " + writer.toString());

            output = writer.toString();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return output;
    }
}
