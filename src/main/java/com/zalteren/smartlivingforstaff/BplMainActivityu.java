/*
 * Pairs with a measuring device over Bluetooth serial, runs ECG, blood glucose and activity
 * measurements on it, and turns the results into XML text. ShowFragment swaps the visible screen
 * and updates two pieces of shared state, currentFragement and mDeviceDataEventListener, which
 * decide where incoming device responses go and which measurement is cancelled when the device
 * reports an error. Outgoing commands are SFMessaging protobuf messages built here and written as
 * bytes through bluetoothSerial. Incoming bytes arrive in onBluetoothSerialRead, are parsed as
 * Response, and are either handled here as errors or passed to the current listener. The paired
 * device address and the patient profile are kept in the BPLLifePhone shared preferences, and on
 * each resume they decide whether the pairing screen or the home screen opens.
 */
package com.zalteren.smartlivingforstaff;

import android.Manifest;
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
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalteren.smartlivingforstaff.fragment.BPLPairingDeviceFg;
import com.ixrivex.lifephone.Activitiy.LppBaseActivity;
import com.ixrivex.lifephone.Activitiy.OnLifePhonePlusEventListener;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.UninitializedMessageException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Keeps the Bluetooth link, the patient profile and the latest measurement data in public fields,
 * and offers one method per device command, so every message to the device is built and written
 * inside this activity.
 */
public class BplMainActivityu extends LppBaseActivity {
    /**
     * onActivityResult never checks the request code, so any result that comes back to this
     * activity runs the Bluetooth check and the bonded-device search, not just the answer to this
     * request.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 1;
    ImageView homesettings;
    /**
     * This code has the same value as REQUEST_ENABLE_BLUETOOTH, but the two never clash because
     * permission answers go to onRequestPermissionsResult and activity results go to
     * onActivityResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * These are the screen identifiers that ShowFragment accepts. All ECG steps record one group
     * value in currentFragement, and so do all activity screens, so for error handling a whole
     * flow counts as one measurement.
     */
    public enum BPLFragment {
        BPLPairingDeviceFragment, BPLHomeFragment, BPLECGFragment, BPLECGPositionOneFragment, BPLECGPositionTwoFragment, BPLECGPositionThreeFragment, BPLECGPositionFourFragment, BPLECGGraphFramgnet, BPLECGFeelingsFragment, BPLBloodGlucoseFragment, BPLBloodGlucosePositionOneFragment,
        BPLBloodGlucosePositionTwoFragment, BPLBloodGlucoseReportFragment, BPLBloodGlucoseFeelingsFragment, BPLActivityHWFragment, BPLActivityFragments, BPLActivityFragment, BPLActivityReportFragment, BPLActivityReportdataFragment, BPLActivityFeelingsFragment, BPLHomeSettingFragment
        , BPLHomeSettingsFragment, BPLBGGRaphReport, BPLBGCalibrationOneFragment, BPLBGCalibrationTwoFragment, ECGLastFragment;
    }


    /**
     * This is true while an activity measurement runs. SetAllvaluesDefaluts sets it back to false
     * on every resume and on every disconnect.
     */
    private boolean IsActivityStarted = false;
    /**
     * This is set when no device was ever paired or when the patient in the launching intent
     * differs from the stored one. SetActivityStarted reads it once and then clears it.
     */
    private boolean IsNewUser = false;
    /**
     * This is the measurement group of the last screen that set it. onBluetoothSerialRead reads it
     * to choose which measurement to cancel when an error arrives. Screens such as the glucose
     * report leave it unchanged, so the earlier value stays.
     */
    private BPLFragment currentFragement;
    /**
     * These are lead numbers parsed from the raw ecg_config resource. The vector is null until
     * readECGConfig runs, and it is rebuilt from scratch each time SendConfMessage calls that
     * method.
     */
    private static Vector<Integer> sEcgLeadArray = null;
    public DeviceData deviceData;
    public BluetoothSerial bluetoothSerial;
    /**
     * onResume compares this class name to decide whether a measurement flow should jump to its
     * next step. The initial value is the name of the BPLFragment enum class itself, because
     * getClass on a constant without a body returns the enum type, so it matches none of the
     * fragment names checked there.
     */
    static public String isCurrentFragment = BPLFragment.BPLHomeFragment.getClass().getName();
    /**
     * These are the glucose records passed in the launching intent, stored in key order from
     * BGRecord9 down to BGRecord0.
     */
    public Vector<BGRecord> bgDataRecords;
    public LPPUserInfo userInfo;
    public Boolean IsBGEnabale;
    /**
     * The activity XML writes these values as Height and Weight. They are kept apart from
     * userInfo.mHeight and userInfo.mWeight, which SetActivityStarted zeroes and saves.
     */
    public int newweight, newheight;
    /**
     * These free-text values are copied into the XML exports. Each one is joined to an empty
     * string there, so a value never assigned appears in the XML as the text null.
     */
    public String EcgComments, Symptoms, starteddata, durationdata, metersdata, stepsdata, caloriesdata, Activitycommentdata, BGComments;
    public boolean isBGCalibration;
    public boolean IsInCharging;
    /**
     * This is the one screen that receives device events: non-error responses from
     * onBluetoothSerialRead and disconnect notices. ShowFragment replaces it only for screens that
     * take device data, so opening any other screen leaves the previous listener in place.
     */
    public OnLifePhonePlusEventListener mDeviceDataEventListener;
    /**
     * This turns true when the first ECG position screen opens. It is cleared when home is shown
     * and by SetAllvaluesDefaluts.
     */
    boolean ISecgstarted;
    private HomeFragment homeFragment;
    private ActivityData activityData;
    private BgData bgData;
    /**
     * This holds the twelve ECG records and the heart rate that GetEcgdataObjectToXML reads. A
     * fresh ECGLeadData replaces it on every resume, so data from before a pause does not survive.
     */
    public ECGLeadData ecgData;
    LinearLayout tabbar;

    /**
     * Records whether an activity measurement is running. When the state turns off, the stored
     * height and weight are zeroed and the profile is saved at once. When the state turns on while
     * IsNewUser is still set, an activity stop command goes to the device. IsNewUser is cleared at
     * the end, so that stop can happen only on the first call after a user change.
     */
    public void SetActivityStarted(boolean state) {
        IsActivityStarted = state;
        if (IsActivityStarted) {
            Log.e("Check", "Activity not started");
        } else {
            userInfo.mHeight = 0;
            userInfo.mWeight = 0;
            SaveUserInfo();
        }

        if (IsNewUser && IsActivityStarted) {
            ActivityMessageStop();
        }
        IsNewUser = false;
    }

    public boolean GetActivityStarted() {
        return IsActivityStarted;
    }

    /**
     * Only the layout and the portrait lock are set here. All Bluetooth, receiver and screen setup
     * runs in onResume; the receivers and the Bluetooth request only on the first, the rest every
     * time the activity comes back to the foreground.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pairingdevice);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The serial link is made further down on each resume, so there is none yet on the first.
        boolean firstResume = bluetoothSerial == null;
        // Phone Call is a custom action that broadcastReceiver answers by leaving the current
        // screen. Both receivers are registered on the first resume only, and unregistered in
        // onDestroy.
        if (firstResume)
            registerReceiver(broadcastReceiver, new IntentFilter("Phone Call"));
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        tabbar = (LinearLayout) findViewById(R.id.tabbar);
        // Clears the ECG and activity running flags before anything else reads them.
        SetAllvaluesDefaluts();
        // Asks the system to turn Bluetooth on, once: the answer brings a resume of its own. It
        // arrives in onActivityResult, which then connects to the first bonded device whose name
        // matches.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        if (firstResume)
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BLUETOOTH);

        CheckPermissionGranted();
        // Starts each resume with an empty ECG data holder for GetEcgdataObjectToXML.
        ecgData = new ECGLeadData();


        homesettings = (ImageView) findViewById(R.id.homesettings);
        // The settings icon makes the tab bar visible and opens the settings screen on top of the
        // back stack.
        homesettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabbar.setVisibility(View.VISIBLE);
                ShowFragment(BPLFragment.BPLHomeSettingsFragment, true, null);

            }
        });
        // Keeps the display on while this activity is visible, so the screen does not switch off
        // during a long measurement.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The serial library callbacks below are turned into state refreshes and listener notices.
        // Bytes that are read go to the activity's own onBluetoothSerialRead, and the write
        // callback does nothing. The link of an earlier resume is stopped before it is replaced.
        if (bluetoothSerial != null)
            bluetoothSerial.stop();
        bluetoothSerial = new BluetoothSerial(this, new BluetoothSerialListener() {
            @Override
            public void onBluetoothNotSupported() {

            }

            @Override
            public void onBluetoothDisabled() {

            }

            @Override
            public void onBluetoothDeviceDisconnected() {
                // updateBluetoothState's disconnected branch also notifies the listener, resets
                // the flags and starts a new connection to the saved address.
                invalidateOptionsMenu();
                updateBluetoothState();
                if (mDeviceDataEventListener != null) {
                    mDeviceDataEventListener.DeviceDisconected();
                }
            }

            @Override
            public void onConnectingBluetoothDevice() {
                updateBluetoothState();
            }

            @Override
            public void onBluetoothDeviceConnected(String name, String address) {
                // The connected branch of updateBluetoothState switches to home when needed and
                // requests device data. The extra request here runs only when a listener exists to
                // receive the answer.
                invalidateOptionsMenu();
                updateBluetoothState();
                if (mDeviceDataEventListener != null) {
                    ReadDeviseData();
                }
            }

            @Override
            public void onBluetoothSerialRead(byte[] message) {
                BplMainActivityu.this.onBluetoothSerialRead(message);
            }

            @Override
            public void onBluetoothSerialWrite(String message) {

            }
        });
        // Setup Bluetooth serial connection and proceed
        bluetoothSerial.setup();
        // Read the user info and the last BG records handed over by the caller
        Intent intent = getIntent();
        // The patient profile is passed by the launching intent. It is read again on every resume,
        // so the intent's profile is the starting point each time.
        userInfo = (LPPUserInfo) intent.getSerializableExtra("LPPUserInfo");
        bgDataRecords = new Vector<BGRecord>();

        // Keys are read from BGRecord9 down to BGRecord0, so bgDataRecords.get(0) holds BGRecord9
        // and get(9) holds BGRecord0. A missing key still adds a null entry, so the vector always
        // ends with exactly ten entries.
        for (int i2 = 9; i2 >= 0; i2--) {
            BGRecord bgRecord = (BGRecord) intent.getSerializableExtra("BGRecord" + i2);
            bgDataRecords.add(bgRecord);
        }


        IsBGEnabale = false;
        // With no saved device address, the pairing screen opens and the profile from the intent
        // is saved unchanged. With a saved address, the home screen opens, a connection to that
        // address starts, and the stored profile decides whether this is a new user.
        if (IsDeviceConnectedFIrstTime()) {
            IsNewUser = true;
            ShowFragment(BPLFragment.BPLPairingDeviceFragment, true, null);
            SaveUserInfo();
        } else {
            ShowFragment(BPLFragment.BPLHomeFragment, true, null);
            ConnectDevice();
            LPPUserInfo localInfo = GetUserInfo();
            // The same UHID means the same patient, so the stored profile replaces the one from
            // the intent, together with the height and weight saved earlier. A different UHID
            // keeps the intent's profile and marks a new user.
            if (localInfo.mUHID.equals(userInfo.mUHID)) {
                IsNewUser = false;
                userInfo = GetUserInfo();
            } else {
                IsNewUser = true;
            }
        }
        // From now on, Bluetooth turning on rebuilds the serial setup and reconnects.
        if (firstResume)
            registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // The counter i is shared with broadcastReceiver and onStop. onStop sets it to 25, so
        // after a stop this increment makes it 26 and the branch below is skipped. On the first
        // resume it goes from 0 to 1.
        i++;
        Log.i("check Resume", "Resume" + i);
        if (i < 26) {
            Log.i("check onRessume", "Resume");

        }
        // When isCurrentFragment names a measurement step, the flow continues at the next step.
        // For example, ECG position one goes on to position two, position four goes on to the
        // graph, and glucose position two goes on to the report. The ECG graph, glucose report and
        // feelings screens reopen themselves.
        String Fragmntcheck = isCurrentFragment;
        if (Fragmntcheck.equals(EcgPositionOneFragment.class.getName())) {
            ShowFragment(BPLFragment.BPLECGPositionTwoFragment, true, null);
        } else if (Fragmntcheck.equals(EcgPositionTwoFragment.class.getName())) {
            ShowFragment(BPLFragment.BPLECGPositionThreeFragment, true, null);

        } else if (Fragmntcheck.equals(EcgPositionThreeFragment.class.getName())) {
            ShowFragment(BPLFragment.BPLECGPositionFourFragment, true, null);

        } else if (Fragmntcheck.equals(EcgPositionFourFragment.class.getName())) {
            ShowFragment(BPLFragment.BPLECGGraphFramgnet, true, null);

        } else if (Fragmntcheck.equals(BGPositionOneFragment.class.getName())) {
            ShowFragment(BPLFragment.BPLBloodGlucosePositionTwoFragment, true, null);

        } else if (Fragmntcheck.equals(BGPositionTwoFragment.class.getName())) {
            ShowFragment(BPLFragment.BPLBloodGlucoseReportFragment, true, null);

        } else if (Fragmntcheck.equals(BGCalibrationOneFragment.class.getName())) {
            ShowFragment(BPLFragment.BPLBGCalibrationTwoFragment, true, null);
        } else if (Fragmntcheck.equals(BGCalibrationTwoFragment.class.getName())) {
            ShowFragment(BPLFragment.BPLBloodGlucoseReportFragment, true, null);

        } else if (Fragmntcheck.equals(ECGGraphRepoFragment.class.getName())) {
            ShowFragment(BPLFragment.BPLECGGraphFramgnet, true, null);

        } else if (Fragmntcheck.equals(BGReportFragment.class.getName())) {
            ShowFragment(BPLFragment.BPLBloodGlucoseReportFragment, true, null);

        } else if (Fragmntcheck.equals(BGFeelingsFragment.class.getName())) {
            ShowFragment(BPLFragment.BPLBloodGlucoseFeelingsFragment, true, null);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Setting the shared counter to 25 moves broadcastReceiver's count away from 1, so the
        // first phone-call broadcast after a stop resets it instead of pressing back.
        i = 25;
        Log.i("check onStop", "Stop");
    }

    @Override
    public void onDestroy() {
        // Stop Serial Bluetooth
        if (bluetoothSerial != null) {
            // The shutdown status is written before stop so it still goes out over the open link.
            // onBackPressed may already have set bluetoothSerial to null, and then both steps are
            // skipped.
            DeviceShutDown();
            bluetoothSerial.stop();
        }

        // These match the two registerReceiver calls of the first onResume.
        unregisterReceiver(mReceiver);
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only grantResults[0] decides the outcome. The request lists only the missing
        // permissions, so this is the first of coarse location, storage, network state and
        // internet that was missing. A denial shows a dialog that cannot be cancelled, and its OK
        // button ends the activity.
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Check", "Permission Granted");
                } else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                    builder1.setTitle(getResources().getString(R.string.error))
                            .setMessage(getResources().getString(R.string.devicestorage))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder1.create();
                    alert.show();
                }
            }
            break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check runs whatever the result code was. If Bluetooth is still off, a dialog
        // explains it, and OK ends the activity only when no device address has been saved yet.
        if (!bluetoothSerial.isBluetoothEnabled()) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
            builder1.setTitle(getResources().getString(R.string.error))
                    .setMessage(getResources().getString(R.string.devicebluetooth))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (IsDeviceConnectedFIrstTime()) {
                                finish();
                            }
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder1.create();
            alert.show();
        }

        // Looks through the bonded devices for the first name containing ISPHRDV. ConnectDevice
        // first starts the link to the address saved earlier. Then that device's address is saved
        // and a direct connect to the device follows. The break stops the search at the first
        // match.
        BluetoothAdapter bluetoothAdapter1 = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices1 = bluetoothAdapter1.getBondedDevices();
        System.out.println("Debug onActivityResult pairedDevices1.size() = " + pairedDevices1.size());
        if (pairedDevices1.size() > 0) {
            for (BluetoothDevice device1 : pairedDevices1) {
                String bdName1 = device1.getName();
                System.out.println("Debug device.getAddress() xx " + device1.getAddress());
                if (bdName1.contains("ISPHRDV") && bluetoothSerial != null) {

                    ConnectDevice();
                    System.out.println("Debug device.getAddress() " + device1.getAddress());
                    SharedPreferences sharedPref = getSharedPreferences("BPLLifePhone", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("DeviseAddress", device1.getAddress());
                    editor.apply();
                    bluetoothSerial.connect(device1);
                    break;
                }
            }
        }
    }

    /**
     * Returns true below Android 6.0, where permissions are granted at install, or when every
     * listed permission is already held. Otherwise it asks for only the missing permissions in one
     * request and returns false. The user's answer arrives later in onRequestPermissionsResult.
     */
    public boolean CheckPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> listPermissionsNeeded = new ArrayList<>();
            int permissionCheck1 = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add((Manifest.permission.WRITE_EXTERNAL_STORAGE));
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add((Manifest.permission.ACCESS_NETWORK_STATE));
            }
            if (checkSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add((Manifest.permission.INTERNET));
            }
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The back behaviour follows the top back stack entry, whose name ShowFragment sets to the
        // fragment class name. With an empty stack, the default back runs, the serial link is
        // stopped and released, and the activity ends.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Log.i("CDA", "getBackStackEntryCount" + fragmentManager.getBackStackEntryCount());
        if (fragmentManager.getBackStackEntryCount() >= 1) {
            String fragmentStackTag = getCurrentFragment();
            // The activity report and settings screens return home without asking, and the pairing
            // screen ends the activity. Every other screen asks for confirmation before leaving.
            if (fragmentStackTag.equals(ActivityReportFragment.class.getName())) {
                ShowFragment(BPLFragment.BPLHomeFragment, true, null);
            } else if (fragmentStackTag.equals(BPLPairingDeviceFg.class.getName())) {
                finish();
            } else if (fragmentStackTag.equals(HomeSettingsFragment.class.getName())) {
                ShowFragment(BPLFragment.BPLHomeFragment, true, null);
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                builder1.setMessage(getResources().getString(R.string.exitmessage))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String fragmentStackTag = getCurrentFragment();
                                Log.i("CDA", "getCurrentFragment" + fragmentStackTag);
                                // On an ECG or glucose step, the matching cancel is sent to the
                                // device before returning home. On the home screen itself, the
                                // device is told the client shuts down, the link is stopped and
                                // the activity ends.
                                if (fragmentStackTag.equals(EcgPositionOneFragment.class.getName())
                                        || fragmentStackTag.equals(EcgPositionTwoFragment.class.getName())
                                        || fragmentStackTag.equals(EcgPositionThreeFragment.class.getName())
                                        || fragmentStackTag.equals(EcgPositionFourFragment.class.getName())) {
                                    ECGMessageStop();
                                } else if (fragmentStackTag.equals(BGPositionOneFragment.class.getName())
                                        || fragmentStackTag.equals(BGPositionTwoFragment.class.getName())
                                        || fragmentStackTag.equals(BGCalibrationOneFragment.class.getName())
                                        || fragmentStackTag.equals(BGCalibrationTwoFragment.class.getName())) {
                                    BloodGlucoseMessageStop();
                                } else if (fragmentStackTag.equals(HomeFragment.class.getName())) {
                                    DeviceShutDown();
                                    bluetoothSerial.stop();
                                    // After this, bluetoothSerial is null, so any later
                                    // ConnectDevice call ends in its NullPointerException catch.
                                    bluetoothSerial = null;
                                    finish();
                                    return;
                                }
                                // homeFragment is the reference the last home case stored.
                                // ShowFragment assigns the listener again from what it finds or
                                // creates, and ReadDeviseData then asks the device for fresh
                                // device data.
                                mDeviceDataEventListener = homeFragment;
                                ShowFragment(BPLFragment.BPLHomeFragment, true, null);
                                ReadDeviseData();
                            }
                        }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder1.create();
                alert.show();
            }
        } else {
            super.onBackPressed();
            bluetoothSerial.stop();
            bluetoothSerial = null;
            finish();
        }
    }

    /**
     * Returns the name of the top back stack entry, or an empty string when the stack is empty, so
     * callers can use equals without a null check. Pops queued by popBackStack run later, so right
     * after ShowFragment the popped entry may still be reported.
     */
    private String getCurrentFragment() {
        String fragmentStackTag = "";
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() >= 1) {
            fragmentStackTag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
        }
        return fragmentStackTag;
    }


    /**
     * Replaces the content of fragment_place with a new screen for fragmentType and updates the
     * routing state: the tab bar, the settings icon, currentFragement and
     * mDeviceDataEventListener. Every call starts by hiding the settings icon and locking
     * portrait, and only the home case shows the icon again. An IllegalStateException, such as the
     * one popping the back stack throws after the activity state is saved, is caught and ignored,
     * so no screen change happens then.
     */
    @SuppressWarnings("deprecation")
    public void ShowFragment(BPLFragment fragmentType, boolean addToBackStack, Bundle bundle) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Fragment frgmnt = null;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        homesettings.setVisibility(View.INVISIBLE);
        try {
            switch (fragmentType) {
                case BPLPairingDeviceFragment:
                    tabbar.setVisibility(View.GONE);
                    frgmnt = new BPLPairingDeviceFg();
                    currentFragement = BPLFragment.BPLPairingDeviceFragment;
                    break;

                case BPLHomeFragment:
                    // An existing HomeFragment found under its class name is reused: the stack is
                    // popped back to its entry, which stays on top, and the method returns without
                    // a transaction. Otherwise a new HomeFragment is made and becomes both
                    // homeFragment and the listener.
                    Fragment fragment = fm.findFragmentByTag(HomeFragment.class.getName());
                    tabbar.setVisibility(View.VISIBLE);
                    ISecgstarted = false;
                    homesettings.setVisibility(View.VISIBLE);
                    homeFragment = (HomeFragment) fragment;
                    mDeviceDataEventListener = (OnLifePhonePlusEventListener) fragment;
                    if (fragment != null) {
                        fm.popBackStack(HomeFragment.class.getName(), 0);
                        return;
                    } else {
                        frgmnt = new HomeFragment();
                        homeFragment = (HomeFragment) frgmnt;
                        mDeviceDataEventListener = (OnLifePhonePlusEventListener) frgmnt;
                    }
                    // Pops queue up and the count does not drop during the loop, so one pop is
                    // queued per entry. For example, three entries lead to three queued pops, and
                    // the new home screen then becomes the only entry.
                    for (int i2 = 0; i2 < fm.getBackStackEntryCount(); i2++) {
                        fm.popBackStack();
                    }
                    currentFragement = BPLFragment.BPLHomeFragment;
                    break;

                // Starting an ECG flow sets ISecgstarted and makes this screen the listener. Every
                // ECG step records BPLECGPositionOneFragment, so an error at any step cancels the
                // ECG measurement.
                case BPLECGPositionOneFragment:
                    frgmnt = new EcgPositionOneFragment();
                    ISecgstarted = true;
                    mDeviceDataEventListener = (OnLifePhonePlusEventListener) frgmnt;
                    currentFragement = BPLFragment.BPLECGPositionOneFragment;
                    break;

                case BPLECGPositionTwoFragment:
                    // Each later ECG step pops the step before it first. A home, position one
                    // stack therefore becomes home, position two, and the whole flow holds a
                    // single entry above home.
                    fm.popBackStack();
                    tabbar.setVisibility(View.VISIBLE);
                    frgmnt = new EcgPositionTwoFragment();
                    mDeviceDataEventListener = (OnLifePhonePlusEventListener) frgmnt;
                    currentFragement = BPLFragment.BPLECGPositionOneFragment;

                    break;

                case BPLECGPositionThreeFragment:
                    fm.popBackStack();
                    tabbar.setVisibility(View.VISIBLE);
                    frgmnt = new EcgPositionThreeFragment();
                    mDeviceDataEventListener = (OnLifePhonePlusEventListener) frgmnt;
                    currentFragement = BPLFragment.BPLECGPositionOneFragment;
                    break;

                case BPLECGPositionFourFragment:
                    fm.popBackStack();
                    tabbar.setVisibility(View.VISIBLE);
                    frgmnt = new EcgPositionFourFragment();
                    mDeviceDataEventListener = (OnLifePhonePlusEventListener) frgmnt;
                    currentFragement = BPLFragment.BPLECGPositionOneFragment;
                    break;

                case BPLECGGraphFramgnet:
                    // Only the graph screen may rotate. The next ShowFragment call locks portrait
                    // again at its start.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    fm.popBackStack();
                    tabbar.setVisibility(View.VISIBLE);
                    // The graph and feelings screens do not replace the listener, so device events
                    // still reach the last ECG position screen.
                    frgmnt = new ECGGraphRepoFragment();
                    currentFragement = BPLFragment.BPLECGPositionOneFragment;

                    break;

                case BPLECGFeelingsFragment:
                    fm.popBackStack();
                    tabbar.setVisibility(View.VISIBLE);
                    frgmnt = new ECGFeelingsFragment();
                    currentFragement = BPLFragment.BPLECGPositionOneFragment;
                    break;


                // This value opens the height and weight screen, ActivityHWFragment. All activity
                // screens record BPLActivityFragment, so an error while any of them is shown sends
                // the activity stop command.
                case BPLActivityFragments:
                    tabbar.setVisibility(View.VISIBLE);
                    frgmnt = new ActivityHWFragment();
                    currentFragement = BPLFragment.BPLActivityFragment;
                    break;

                case BPLActivityFragment:
                    tabbar.setVisibility(View.VISIBLE);
                    frgmnt = new ActivityFragment();
                    currentFragement = BPLFragment.BPLActivityFragment;
                    break;

                case BPLActivityReportFragment:
                    tabbar.setVisibility(View.VISIBLE);
                    frgmnt = new ActivityReportFragment();
                    mDeviceDataEventListener = (OnLifePhonePlusEventListener) frgmnt;
                    currentFragement = BPLFragment.BPLActivityFragment;
                    break;

                case BPLActivityReportdataFragment:
                    tabbar.setVisibility(View.VISIBLE);
                    frgmnt = new ActivityReportdataFragment();
                    currentFragement = BPLFragment.BPLActivityFragment;
                    break;

                case BPLActivityFeelingsFragment:
                    tabbar.setVisibility(View.VISIBLE);
                    homesettings.setVisibility(View.INVISIBLE);
                    frgmnt = new ActivityFeelingReportFragment();
                    currentFragement = BPLFragment.BPLActivityFragment;
                    break;

                case BPLBloodGlucosePositionOneFragment:
                    tabbar.setVisibility(View.VISIBLE);
                    frgmnt = new BGPositionOneFragment();
                    mDeviceDataEventListener = (OnLifePhonePlusEventListener) frgmnt;
                    currentFragement = BPLFragment.BPLBloodGlucosePositionOneFragment;
                    break;

                // The second glucose step, the report, feelings, settings, graph and second
                // calibration screens leave currentFragement as it was. An error during them is
                // handled by the group of the screen shown before.
                case BPLBloodGlucosePositionTwoFragment:
                    tabbar.setVisibility(View.VISIBLE);
                    frgmnt = new BGPositionTwoFragment();
                    mDeviceDataEventListener = (OnLifePhonePlusEventListener) frgmnt;
                    break;

                case BPLBloodGlucoseReportFragment:
                    tabbar.setVisibility(View.VISIBLE);
                    frgmnt = new BGReportFragment();
                    break;

                case BPLBloodGlucoseFeelingsFragment:
                    tabbar.setVisibility(View.VISIBLE);
                    frgmnt = new BGFeelingsFragment();
                    break;

                case BPLHomeSettingsFragment:
                    tabbar.setVisibility(View.VISIBLE);
                    frgmnt = new HomeSettingsFragment();
                    break;

                case BPLBGGRaphReport:
                    tabbar.setVisibility(View.VISIBLE);
                    frgmnt = new BGGraphReport();
                    break;

                case BPLBGCalibrationOneFragment:
                    tabbar.setVisibility(View.VISIBLE);
                    frgmnt = new BGCalibrationOneFragment();
                    mDeviceDataEventListener = (OnLifePhonePlusEventListener) frgmnt;
                    currentFragement = BPLFragment.BPLBGCalibrationOneFragment;
                    break;

                case BPLBGCalibrationTwoFragment:
                    tabbar.setVisibility(View.VISIBLE);
                    frgmnt = new BGCalibrationTwoFragment();
                    mDeviceDataEventListener = (OnLifePhonePlusEventListener) frgmnt;
                    break;

                case ECGLastFragment:
                    tabbar.setVisibility(View.VISIBLE);
                    frgmnt = new LastECGFragment();
                    break;
            }
            // Any bundle given becomes the new fragment's arguments.
            if (bundle != null) {
                frgmnt.setArguments(bundle);
            }
            // Both branches replace the content, tagged with the class name that the home case
            // looks up. Only the first adds a back stack entry, named with the class name that
            // getCurrentFragment and onBackPressed compare against.
            if (addToBackStack) {
                ft.replace(R.id.fragment_place, frgmnt, frgmnt.getClass().getName());
                ft.addToBackStack(frgmnt.getClass().getName());
            } else {
                ft.replace(R.id.fragment_place, frgmnt, frgmnt.getClass().getName());
            }
            // A change after the state was saved is still made, as the listener and tag above
            // already follow it.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }

    }

    /**
     * Removes the pairing of every bonded device whose name contains ISPHRDV. It calls the hidden
     * removeBond through reflection. Any failure, such as a missing method or a device without a
     * name, is logged with its message and ends the loop.
     */
    public void unpairDevice() {
        try {
            Set<BluetoothDevice> bondedDevices = bluetoothSerial.getPairedDevices();

            if (bondedDevices.isEmpty()) {
                Log.e("Check", "No devices paired...");
            } else {
                Iterator<BluetoothDevice> bondedDevicesIte = bondedDevices.iterator();

                while (bondedDevicesIte.hasNext()) {
                    BluetoothDevice device = bondedDevicesIte.next();

                    if(device.getName().contains("ISPHRDV")){
                        // removeBond is hidden API, so call it via reflection
                        Method m = device.getClass()
                                .getMethod("removeBond", (Class[]) null);
                        m.invoke(device, (Object[]) null);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Check", e.getMessage());
        }
    }

    /**
     * Turns the current link state into a screen action and an action bar subtitle. A null
     * bluetoothSerial counts as disconnected.
     */
    private void updateBluetoothState() {
        // Get the current Bluetooth state
        final int state;
        if (bluetoothSerial != null) {
            state = bluetoothSerial.getState();
        } else {
            state = BluetoothSerial.STATE_DISCONNECTED;
        }
        // Display the current state on the Toolbar
        final String subTitle;
        switch (state) {
            case BluetoothSerial.STATE_CONNECTING:
                subTitle = getResources().getString(R.string.connecting);
                break;

            case BluetoothSerial.STATE_CONNECTED:
                subTitle = getResources().getString(R.string.connected);
                // Once connected, the home screen is shown unless it is already the top entry, and
                // device data is requested.
                String fragmentc = getCurrentFragment();
                if (!fragmentc.equals(HomeFragment.class.getName())) {
                    ShowFragment(BPLFragment.BPLHomeFragment, true, null);
                }
                ReadDeviseData();
                break;

            // Any state other than connecting or connected counts as disconnected. The listener is
            // told, a new connection to the saved address starts at once, and the ECG and activity
            // flags are reset.
            default:
                if (mDeviceDataEventListener != null) {
                    mDeviceDataEventListener.DeviceDisconected();
                }
                subTitle = getResources().getString(R.string.disconnected);
                ConnectDevice();
                SetAllvaluesDefaluts();
                break;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subTitle);
        }
    }

    /**
     * Parses one incoming frame as Response. Nothing is handled when no listener is set. An ERR
     * response is handled here, and every other type goes to the current listener. Frames that
     * fail to parse are printed and dropped.
     */
    public void onBluetoothSerialRead(byte[] message) {
        Response response = null;
        try {
            response = Response.parseFrom(message);
            Log.i("Responsee ", response.toString());
            Log.i("Check", "onBluetoothSerialRead Error: " + response.getErr_code());
            Log.i("Check", "onBluetoothSerialRead Responsetype: " + response.getResponse_type());
            if (mDeviceDataEventListener != null) {
                if (response.getResponse_type() == BgReadingType.ResponseType.ERR) {
                    // The cancel message is chosen from currentFragement, read before home is
                    // shown, which may set it to home.
                    if (currentFragement == BPLFragment.BPLBGCalibrationOneFragment) {
                        BloodGlucoseMessageStop();
                    } else if (currentFragement == BPLFragment.BPLBloodGlucosePositionOneFragment) {
                        BloodGlucoseMessageStop();
                    } else if (currentFragement == BPLFragment.BPLActivityFragment) {
                        ActivityMessageStop();
                    } else if (currentFragement == BPLFragment.BPLECGPositionOneFragment) {
                        ECGMessageStop();
                    }
                    // An error then brings the home screen back, whatever screen was showing.
                    ShowFragment(BPLFragment.BPLHomeFragment, true, null);
                    // Each known error code shows its own message in a dialog that cannot be
                    // cancelled. Its OK button sends ClearCurrentError, so the device learns the
                    // error was seen only after the user confirms.
                    if (response.getErr_code() == Response.ResErrorCode.MES_ECG_NO_LEAD_CONFIG) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder1.setMessage(getResources().getString(R.string.errormeasurement))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder1.create();
                        alert.show();
                    } else if (response.getErr_code() == Response.ResErrorCode.MES_ECG_QUALITY_POOR) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder1.setMessage(getResources().getString(R.string.errorrestart))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder1.create();
                        alert.show();

                    } else if (response.getErr_code() == Response.ResErrorCode.MES_BG_SELF_CHECK_ERROR) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder1.setMessage(getResources().getString(R.string.firmware))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder1.create();
                        alert.show();
                    } else if (response.getErr_code() == Response.ResErrorCode.MES_BG_STRIP_REMOVED_TOO_SOON) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder1.setMessage(getResources().getString(R.string.bloodsample))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder1.create();
                        alert.show();
                    } else if (response.getErr_code() == Response.ResErrorCode.MES_BG_STRIP_CONTAMINATED) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder1.setMessage(getResources().getString(R.string.ContaminatedStrip))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder1.create();
                        alert.show();
                    } else if (response.getErr_code() == Response.ResErrorCode.MES_BG_NOT_ENOUGH_BLOOD) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder1.setMessage(getResources().getString(R.string.notenoughblood))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder1.create();
                        alert.show();
                    } else if (response.getErr_code() == Response.ResErrorCode.MES_BG_BATTERY_LOW) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder1.setMessage(getResources().getString(R.string.lowbatter))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder1.create();
                        alert.show();
                    } else if (response.getErr_code() == Response.ResErrorCode.MES_BG_WRONG_STRIP_TYPE) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder1.setMessage(getResources().getString(R.string.damagedstrip))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder1.create();
                        alert.show();
                    } else if (response.getErr_code() == Response.ResErrorCode.MES_BG_HIGH_AMBIENT_TEMPERATURE) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder1.setMessage(getResources().getString(R.string.highambient))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder1.create();
                        alert.show();
                    } else if (response.getErr_code() == Response.ResErrorCode.MES_BG_LOW_AMBIENT_TEMPERATURE) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder1.setMessage(getResources().getString(R.string.lowambient))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder1.create();
                        alert.show();
                    } else if (response.getErr_code() == Response.ResErrorCode.MES_BG_GLUCOSE_HIGH) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder1.setMessage(getResources().getString(R.string.glucosehigh))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder1.create();
                        alert.show();
                    } else if (response.getErr_code() == Response.ResErrorCode.MES_BG_GLUCOSE_LOW) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder1.setMessage(getResources().getString(R.string.glucoselow))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ClearCurrentError();

                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder1.create();
                        alert.show();
                    } else if (response.getErr_code() == Response.ResErrorCode.MES_BG_STRIP_ALREADY_INSERTED) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder1.setMessage(getResources().getString(R.string.stripbefore))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ClearCurrentError();

                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder1.create();
                        alert.show();
                    } else if (response.getErr_code() == Response.ResErrorCode.MES_TIMEOUT) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder1.setMessage(getResources().getString(R.string.timeout))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder1.create();
                        alert.show();
                    } else if (response.getErr_code() == Response.ResErrorCode.MES_BG_BLOOD_APPLIED_TOO_SOON) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                        builder1.setMessage(getResources().getString(R.string.waittillbgicon))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ClearCurrentError();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder1.create();
                        alert.show();
                    } else {
                        // Error codes not listed above are cleared on the device at once, without
                        // a dialog.
                        ClearCurrentError();
                    }
                } else {
                    // ACK, status and data responses all go to the screen that registered as
                    // listener. Which screen that is depends on the last ShowFragment call that
                    // set it.
                    mDeviceDataEventListener.onResponseEvent(response);
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (UninitializedMessageException e1) {
            e1.printStackTrace();
        }
    }

    public void onBluetoothSerialWrite(String message) {
        Log.i("Check", "Message Write: " + message);
    }

    /**
     * Saves the chosen device's address before connecting. From then on IsDeviceConnectedFIrstTime
     * returns false, and later resumes open the home screen and reconnect to this address.
     */
    public void onBluetoothDeviceSelected(BluetoothDevice device) {
        System.out.print("Debug onBluetoothDeviceSelected : " + device.getAddress());
        SharedPreferences sharedPref = getSharedPreferences("BPLLifePhone", MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("DeviseAddress", device.getAddress());
        editor.apply();
        bluetoothSerial.connect(device);
    }

    /**
     * Stores the data that GetActivitydataObjectToXML reads. It must be set before that export
     * runs.
     */
    public void SetActivityData(ActivityData activitydata) {
        activityData = activitydata;
    }

    public ActivityData GetActivityData() {
        return activityData;
    }


    /**
     * Stores the glucose data whose reading GetBGdataObjectToXML writes. It must be set before
     * that export runs.
     */
    public void SetBgData(BgData bgdata) {
        bgData = bgdata;
    }

    public BgData GetBgData() {
        return bgData;
    }

    /**
     * Asks the device for its DeviceData. The request is sent only when Bluetooth is on and the
     * link is connected, and the log line below is written either way. The answer comes back
     * through onBluetoothSerialRead to the current listener.
     */
    public void ReadDeviseData() {

        if ((bluetoothSerial.isBluetoothEnabled() && bluetoothSerial.isConnected())) {
            GetData getData = GetData.newBuilder().setData_type(GetData.DataType.DeviceData).build();
            SFMessaging sfmessage = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.GetDataMsg).setSf_getdata_msg(getData).build();
            Log.i("Send device data", sfmessage.toString());
            try {
                bluetoothSerial.write(sfmessage.toByteArray());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        Log.i("Check", "State : Send Message");
    }


    public void SendConfMessage() {

        // readECGConfig must run before getECGConfig, which would otherwise return null or an old
        // lead list.
        BplMainActivityu.readECGConfig(this);
        Vector<Integer> ecgleadel = getECGConfig();
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        // MONTH counts January as 0, so one is added, and the hour is the 24-hour field: 3 PM on
        // 5 March goes out as month 3, day 5, hour 15.
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int m = cal.get(Calendar.MINUTE);
        int s = cal.get(Calendar.SECOND);
        TimeData timeData = TimeData.newBuilder().setDay(day).setMonth(month).setYear(year).setHour(h).setMinutes(m).setSeconds(s).build();
        // The measurement configuration carries a glucose wait time of 60, the current time and
        // the lead list from ecg_config. It is written only when Bluetooth is on.
        MeasurementConfig measurementConfig = MeasurementConfig.newBuilder().setBg_wait_time(60L).setCurrent_time(timeData).setEcg_leads(ecgleadel).build();
        ConfigMessage configermes = ConfigMessage.newBuilder().setConfig_type(ConfigMessage.ConfigType.Measurement).setMeasurement_config(measurementConfig).build();
        SFMessaging sfmessage = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.ConfigMsg).setSf_config_msg(configermes).build();
        Log.i("Send Config Message", sfmessage.toString());
        try {
            if (bluetoothSerial.isBluetoothEnabled()) {
                bluetoothSerial.write(sfmessage.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared lead list as it is, with no copy, so changes made by a caller show up in
     * the next configuration message.
     */
    public static Vector<Integer> getECGConfig() {
        return sEcgLeadArray;
    }

    /**
     * Rebuilds sEcgLeadArray from the raw ecg_config resource by reading one byte at a time. Each
     * name that ends with a comma is trimmed and matched against EcgLead.EcgLead1.getStringValue
     * for indexes 1 to AVF, and the first matching index is added. Names that match nothing are
     * skipped, and text after the last comma is never added.
     */
    private static void readECGConfig(Context ctx) {
        sEcgLeadArray = new Vector<Integer>();

        StringBuffer strContent = new StringBuffer();
        InputStream is = ctx.getResources().openRawResource(R.raw.ecg_config);
        if (is != null) {
            try {
                int ch = 0;
                byte[] buf = new byte[1];
                // Comma separated lead names, each mapped to its lead number
                while (is.read(buf) != -1) {
                    // Byte 44 is the comma. For example, a file with two comma-ended names, where
                    // the first equals getStringValue(2) and the second matches nothing, yields
                    // the list [2].
                    if (buf[0] == 44) {
                        String ecglead = strContent.toString().trim();
                        for (int i = 1; i <= EcgLead.EcgLead1.AVF; i++) {
                            if (ecglead.equals(EcgLead.EcgLead1.getStringValue(i))) {
                                sEcgLeadArray.add(i);
                                ch++;
                                break;
                            }
                        }
                        strContent.setLength(0);
                    } else {
                        // Each byte becomes one char, so lead names must be single-byte text.
                        strContent.append((char) buf[0]);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts an activity measurement and sends the user's height and weight with the START action.
     * Nothing is sent while Bluetooth is off.
     */
    public void ActivityMessageStart(int height, int weight) {

        ActivityParams activityParams = ActivityParams.newBuilder().setAct_usr_height(height).setAct_usr_weight(weight).build();
        Measure configermes = Measure.newBuilder().setAct_params(activityParams).setMeasurement_type(BgReadingType.Measurement.ACT).setMeasurement_action(Measure.MeasurementAction.START).build();
        SFMessaging sfmessage = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.MeasureMsg).setSf_measure_msg(configermes).build();
        try {
            if (bluetoothSerial.isBluetoothEnabled()) {
                Log.i("Check", "ActivityMessageStart : Send Message");
                bluetoothSerial.write(sfmessage.toByteArray());
                Log.i("Check", "ActivityMessageStart End : Send Message");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void ActivityMessageStop() {
        // The stop command carries empty activity parameters. Only the measurement type ACT and
        // the STOP action matter in it.
        ActivityParams activityParams = ActivityParams.newBuilder().build();
        Measure configermes = Measure.newBuilder().setAct_params(activityParams).setMeasurement_type(BgReadingType.Measurement.ACT).setMeasurement_action(Measure.MeasurementAction.STOP).build();
        SFMessaging sfmessage = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.MeasureMsg).setSf_measure_msg(configermes).build();
        try {
            if (bluetoothSerial.isBluetoothEnabled()) {
                Log.i("Check", "ActivityMessageStop : Send Message");
                bluetoothSerial.write(sfmessage.toByteArray());
                Log.i("Check", "ActivityMessageStop End: Send Message");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void ActivitySensorDataMessage() {

        // Asks the device for SensorData. The reply comes back through onBluetoothSerialRead to
        // the current listener.
        GetData getData = GetData.newBuilder().setData_type(GetData.DataType.SensorData).build();

        SFMessaging sfmessage = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.GetDataMsg).setSf_getdata_msg(getData).build();

        try {
            if (bluetoothSerial.isBluetoothEnabled()) {
                bluetoothSerial.write(sfmessage.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void BloodGlucoseMessageStart(boolean IS_calibration) {
        Log.i("Check", "BloodGlucoseMessageStart : Send Message");
        // The control-solution flag is 1 for a calibration run and 0 for a normal blood sample. No
        // action is set, so the message has the builder's default measurement action.
        Measure measure1 = Measure.newBuilder().setMeasurement_type(BgReadingType.Measurement.BG).
                setBg_params(BloodGlucoseParams.newBuilder()
                        .setBg_control_solution(IS_calibration ? 1 : 0).build()).build();
        SFMessaging sfmessage = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.MeasureMsg).setSf_measure_msg(measure1).build();
        try {
            if (bluetoothSerial.isBluetoothEnabled()) {
                bluetoothSerial.write(sfmessage.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void BloodGlucoseMessageStop() {
        // The cancel carries control solution 1 and the OneTime sensing type whether the running
        // glucose test was a calibration or not. onBackPressed and the error path both use it.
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

    public void ECGMessageStart() {

        // Requests an ECG measurement with a duration of 10. As with the glucose start, no action
        // is set, so the builder's default measurement action is sent.
        Measure measure1 = Measure.newBuilder().setMeasurement_type(BgReadingType.Measurement.ECG)
                .setDuration(10).build();
        SFMessaging sfmessage = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.MeasureMsg).setSf_measure_msg(measure1).build();

        Log.i("command send to device", sfmessage.toString());
        try {
            if (bluetoothSerial.isBluetoothEnabled()) {
                bluetoothSerial.write(sfmessage.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void ECGMessageAcknowledgement() {

        // Sends an ACK response for the ECG measurement back to the device, using the same
        // ResponseMsg wrapper that the status messages below use.
        Response response = Response.newBuilder().setResponse_type(BgReadingType.ResponseType.ACK).setMeasurement_type(BgReadingType.Measurement.ECG).build();
        SFMessaging sfmessage = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.ResponseMsg).setSf_response_msg(response).build();
        try {
            if (bluetoothSerial.isBluetoothEnabled()) {
                bluetoothSerial.write(sfmessage.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void ECGMessageStop() {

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

    public void ClearCurrentError() {

        // Tells the device its current error has been handled. The error dialogs send it from
        // their OK button, and unlisted error codes send it at once.
        Response response = Response.newBuilder().setResponse_type(BgReadingType.ResponseType.STT).setStt_code(Response.ResStatusCode.STT_ERROR_CLEARED).build();
        SFMessaging sfmessage = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.ResponseMsg).setSf_response_msg(response).build();
        try {
            if (bluetoothSerial.isBluetoothEnabled()) {
                bluetoothSerial.write(sfmessage.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    public void DeviceShutDown() {
        // Sends the CLIENT_SHUTDOWN status. onDestroy and the confirmed back press on home send it
        // before the link is stopped.
        Response response = Response.newBuilder().setResponse_type(BgReadingType.ResponseType.STT).setStt_code(Response.ResStatusCode.CLIENT_SHUTDOWN).build();
        SFMessaging sfmessage = SFMessaging.newBuilder().setSf_msg_type(SFMessaging.MessageType.ResponseMsg).setSf_response_msg(response).build();
        try {
            if (bluetoothSerial.isBluetoothEnabled()) {

                bluetoothSerial.write(sfmessage.toByteArray());

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when no device address is saved under DeviseAddress. The empty-string default
     * covers a key that was never written.
     */
    private boolean IsDeviceConnectedFIrstTime() {
        boolean flag = true;
        SharedPreferences sharedPref = getSharedPreferences("BPLLifePhone", MODE_PRIVATE);
        String deviceAddress = sharedPref.getString("DeviseAddress", "");
        if (deviceAddress.isEmpty()) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Starts the serial service and connects to the saved address, but only when the phone has
     * Bluetooth and it is turned on. A NullPointerException, which a null bluetoothSerial raises,
     * is ignored.
     */
    private void ConnectDevice() {
        try {
            SharedPreferences sharedPref = getSharedPreferences("BPLLifePhone", MODE_PRIVATE);
            String deviceAddress = sharedPref.getString("DeviseAddress", "");
            if (bluetoothSerial.checkBluetooth() && bluetoothSerial.isBluetoothEnabled()) {
                bluetoothSerial.start();
                bluetoothSerial.connect(deviceAddress);

            }

        } catch (NullPointerException e) {

        }
    }

    /**
     * Writes the whole profile to preferences. Gender is stored as 0 for MALE and 1 for anything
     * else. commit writes at once, so a GetUserInfo call right after sees the new values.
     */
    public void SaveUserInfo() {
        SharedPreferences sharedPref = getSharedPreferences("BPLLifePhone", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("PatientName", userInfo.mPatientName);
        if (userInfo.mGender == LPPUserInfo.Gender.MALE) {
            editor.putInt("Gender", 0);
        } else {
            editor.putInt("Gender", 1);
        }

        editor.putInt("Age", userInfo.mAge);
        editor.putString("UHID", userInfo.mUHID);
        editor.putString("ReferenceNumber", userInfo.mRefNumber);
        editor.putString("ReferenceDoctor", userInfo.mReferredDoctor);
        editor.putString("VLEName", userInfo.mVLEName);
        editor.putString("VLECenterNo", userInfo.mVLECenterNo);
        editor.putInt("Height", userInfo.mHeight);
        editor.putInt("Weight", userInfo.mWeight);
        editor.commit();
    }

    /**
     * Builds a profile from preferences, the inverse of SaveUserInfo. Missing strings become empty
     * and missing numbers become 0. A stored gender of 0, or no stored gender, reads as MALE, and
     * any other value reads as FEMALE.
     */
    public LPPUserInfo GetUserInfo() {
        LPPUserInfo lppuserInfo = new LPPUserInfo();
        SharedPreferences sharedPref = getSharedPreferences("BPLLifePhone", MODE_PRIVATE);
        lppuserInfo.mPatientName = sharedPref.getString("PatientName", "");
        int gender = sharedPref.getInt("Gender", 0);
        if (gender == 0) {
            lppuserInfo.mGender = LPPUserInfo.Gender.MALE;
        } else {
            lppuserInfo.mGender = LPPUserInfo.Gender.FEMALE;
        }
        lppuserInfo.mAge = sharedPref.getInt("Age", 0);
        lppuserInfo.mUHID = sharedPref.getString("UHID", "");
        lppuserInfo.mRefNumber = sharedPref.getString("ReferenceNumber", "");
        lppuserInfo.mReferredDoctor = sharedPref.getString("ReferenceDoctor", "");
        lppuserInfo.mVLEName = sharedPref.getString("VLEName", "");
        lppuserInfo.mVLECenterNo = sharedPref.getString("VLECenterNo", "");
        lppuserInfo.mHeight = sharedPref.getInt("Height", 0);
        lppuserInfo.mWeight = sharedPref.getInt("Weight", 0);
        return lppuserInfo;
    }

    /**
     * Resets the ECG and activity running flags. It runs on every resume and on every disconnect.
     */
    private void SetAllvaluesDefaluts() {
        ISecgstarted = false;
        IsActivityStarted = false;
    }

    //=========================================== BroadCastReceiver===============================================
    public static int i = 0;
    /**
     * The default adapter is fetched once, when the activity object is built, and mReceiver reads
     * its state.
     */
    BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the switch to STATE_ON passes this check, since the two other conditions follow
            // from it. The serial library is set up again and a connection to the saved address
            // starts.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)
                    && btAdapter.getState() != BluetoothAdapter.STATE_TURNING_OFF
                    && btAdapter.getState() != BluetoothAdapter.STATE_OFF
                    && btAdapter.getState() == BluetoothAdapter.STATE_ON) {
                bluetoothSerial.setup();
                ConnectDevice();
            }
        }
    };

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The shared counter decides whether a phone-call broadcast presses back. Back runs
            // only when the count reaches exactly 1 and home is not the recorded screen, and every
            // other count resets to 0. After the first resume i is 1, so the first broadcast makes
            // it 2 and resets it, and the second makes it 1 and presses back.
            i++;
            if (i == 1 && currentFragement != BPLFragment.BPLHomeFragment) {
                onBackPressed();
            } else {
                i = 0;
            }
        }
    };

    //============================================XML Format ===================================================
    public String GetEcgdataObjectToXML() {
        // An empty string is returned when serialization throws, so callers cannot tell a failure
        // from empty data by the return type.
        String strEcgAllData1 = "";
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        // Exactly twelve records are always written, from indexes 0 to 11 of ecgData.leadEcgData.
        // The root attribute states the same count of 12.
        int ecgMeasurementRecordsSize = 12;
        String code = "code";
        try {
            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            xmlSerializer.startTag("", "EcgMeasurementsRoot");
            xmlSerializer.attribute("", "EcgMeasurementRootRecordsSize", "12");
            xmlSerializer.startTag("", "UserId");
            xmlSerializer.text("" + this.userInfo.mUHID);
            xmlSerializer.endTag("", "UserId");
            xmlSerializer.startTag("", "AppVersion");
            xmlSerializer.text("1.0.1");
            xmlSerializer.endTag("", "AppVersion");
            xmlSerializer.startTag("", "UserName");
            xmlSerializer.text(""+this.userInfo.mPatientName);
            xmlSerializer.endTag("", "UserName");
            xmlSerializer.startTag("", "ECGComments");
            xmlSerializer.text(""+EcgComments);
            xmlSerializer.endTag("", "ECGComments");
            xmlSerializer.startTag("", "Age");
            xmlSerializer.text(""+this.userInfo.mAge);
            xmlSerializer.endTag("", "Age");
            xmlSerializer.startTag("", "Gender");
            xmlSerializer.text(""+this.userInfo.mGender);
            xmlSerializer.endTag("", "Gender");
            xmlSerializer.startTag("", "Symptoms");
            xmlSerializer.text(""+Symptoms);
            xmlSerializer.endTag("", "Symptoms");
            xmlSerializer.startTag("", "HeartRate");
            // The heart rate comes from ecgData.GetHRData, with the text bpm added after it.
            xmlSerializer.text(ecgData.GetHRData()+ " bpm");
            xmlSerializer.endTag("", "HeartRate");


            for (int i = 0; i < ecgMeasurementRecordsSize; i++) {
                // This loop variable hides the ecgData field, so the array is reached through
                // this.ecgData.
                EcgData ecgData = this.ecgData.leadEcgData[i];

                xmlSerializer.startTag("", "EcgMeasurements" + (i + 1));
                xmlSerializer.attribute("", "EcgMeasurementRecordNo.", "" + (i + 1));
                xmlSerializer.startTag("", "EcgMeasurementLeads");
                // The attribute name is code1. (with a dot) and its value is code1, built from the
                // code string and the literal 1.
                xmlSerializer.attribute("", code + (1) + ".", code + (1));
                xmlSerializer.startTag("", "MeasurementId");
                xmlSerializer.text("" + ecgData.getMeasurement_id());
                xmlSerializer.endTag("", "MeasurementId");
                xmlSerializer.startTag("", "Duration");
                xmlSerializer.text("" + ecgData.getDuration());
                xmlSerializer.endTag("", "Duration");
                xmlSerializer.startTag("", "MullLeads");
                xmlSerializer.attribute("", "MullLeadRecordSize", "" + 1);
                xmlSerializer.startTag("", "MullRecords");
                xmlSerializer.attribute("", code + (1), code + (1));
                //============================Multiplelead==========================

                xmlSerializer.startTag("", "Lead");
                // Only the first lead of each record's multiple-lead list is exported. The record
                // count is stated as 1 to match.
                EcgMultipleLead ecgMullLead = ((EcgMultipleLead) ecgData.getMul_lead().elementAt(0));
                String leadType = "";
                // Lead numbers 1 to 12 map to fixed labels. Any other number leaves the Lead
                // element empty.
                switch (ecgMullLead.getEcglead()) {
                    case 1:
                        leadType = "LEAD I";
                        break;
                    case 2:
                        leadType = "LEAD II";
                        break;
                    case 3:
                        leadType = "LEAD III";
                        break;
                    case 4:
                        leadType = "MCL4";
                        break;
                    case 5:
                        leadType = "MCL5";
                        break;
                    case 6:
                        leadType = "MCL6";
                        break;
                    case 7:
                        leadType = "aVR";
                        break;
                    case 8:
                        leadType = "avL";
                        break;
                    case 9:
                        leadType = "aVF";
                        break;
                    case 10:
                        leadType = "MCL1";
                        break;
                    case 11:
                        leadType = "MCL2";
                        break;
                    case 12:
                        leadType = "MCL3";
                        break;
                }
                xmlSerializer.text("" + leadType);
                xmlSerializer.endTag("", "Lead");
                xmlSerializer.startTag("", "TimeStamp");
                xmlSerializer.text("" + ecgMullLead.getTimestamp());
                xmlSerializer.endTag("", "TimeStamp");
                xmlSerializer.startTag("", "StepNum");
                xmlSerializer.text("" + ecgMullLead.getStep_num());
                xmlSerializer.endTag("", "StepNum");
                xmlSerializer.startTag("", "EcgStrip");
                // The ECG strip is written using its toString form, so the XML holds whatever text
                // that form gives.
                xmlSerializer.text(ecgMullLead.getEcg_strip().toString());
                xmlSerializer.endTag("", "EcgStrip");
                xmlSerializer.endTag("", "MullRecords");
                xmlSerializer.endTag("", "MullLeads");


                xmlSerializer.endTag("", "EcgMeasurementLeads");
                xmlSerializer.endTag("", "EcgMeasurements" + (i + 1));
            }
            xmlSerializer.endTag("", "EcgMeasurementsRoot");
            xmlSerializer.endDocument();
            Log.i("Check", "EcgtoXML " + writer.toString());
            // The indented XML is logged and returned as one string.
            strEcgAllData1 = writer.toString();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strEcgAllData1;
    }

    public String GetBGdataObjectToXML() {
        // Builds the glucose XML from the patient profile, BGComments, Symptoms and the stored
        // BgData reading. An empty string is returned when serialization throws.
        String strEcgAllData1 = "";
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            xmlSerializer.startTag("", "BGMeasurementsRoot");
            xmlSerializer.startTag("", "USERID");
            xmlSerializer.text("" + this.userInfo.mUHID);
            xmlSerializer.endTag("", "USERID");
            xmlSerializer.startTag("", "AppVersion");
            xmlSerializer.text("1.0.1");
            xmlSerializer.endTag("", "AppVersion");
            xmlSerializer.startTag("", "UserName");
            xmlSerializer.text(""+this.userInfo.mPatientName);
            xmlSerializer.endTag("", "UserName");
            xmlSerializer.startTag("", "BloodSugarComments");
            xmlSerializer.text(""+BGComments);
            xmlSerializer.endTag("", "BloodSugarComments");
            xmlSerializer.startTag("", "Age");
            xmlSerializer.text(""+this.userInfo.mAge);
            xmlSerializer.endTag("", "Age");
            xmlSerializer.startTag("", "Gender");
            xmlSerializer.text(""+this.userInfo.mGender);
            xmlSerializer.endTag("", "Gender");
            xmlSerializer.startTag("", "BGReading");
            // bgData is the value last given to SetBgData.
            xmlSerializer.text(""+bgData.getBg_reading());
            xmlSerializer.endTag("", "BGReading");
            xmlSerializer.startTag("", "BGSymptoms");
            xmlSerializer.text(""+Symptoms);
            xmlSerializer.endTag("", "BGSymptoms");
            xmlSerializer.endTag("", "BGMeasurementsRoot");
            xmlSerializer.endDocument();
            Log.i("Check", "BGtoXML " + writer.toString());
            strEcgAllData1 = writer.toString();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strEcgAllData1;
    }

    @SuppressLint("ShowToast")
    public String GetActivitydataObjectToXML() {
        // The time covered so far is split as minutes into hours and minutes. For example, 135
        // gives hours 2 and minutes 15, which is written as 2 hr  : 15 mins.
        int time = activityData.getTime_covered_sofar();
        long start = activityData.getStarting_time();
        int hours = (time / 60);
        int minutes = (time - hours * 60);
        String mins = Integer.toString(minutes);
        String hrs = Integer.toString(hours);
        String tot_time = hrs + " hr " + " : " + mins + " mins ";
        Date date1 = new Date(start);
        // The start time is read as milliseconds since the epoch and formatted in UTC, not the
        // phone's time zone.
        SimpleDateFormat simpleDataFormatFootStep = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        simpleDataFormatFootStep.setTimeZone(TimeZone.getTimeZone("UTC"));
        String strEcgAllData1 = "";
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {

            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            xmlSerializer.startTag("", "ActivityMeasurementsRoot");
            xmlSerializer.startTag("", "UHID");
            xmlSerializer.text("" + userInfo.mUHID);
            xmlSerializer.endTag("", "UHID");
            xmlSerializer.startTag("", "AppVersion");
            xmlSerializer.text("1.0.1");
            xmlSerializer.endTag("", "AppVersion");
            xmlSerializer.startTag("", "PatientName");
            xmlSerializer.text(""+userInfo.mPatientName);
            xmlSerializer.endTag("", "PatientName");
            xmlSerializer.startTag("", "ActivityComments");
            xmlSerializer.text(""+Activitycommentdata);
            xmlSerializer.endTag("", "ActivityComments");
            xmlSerializer.startTag("", "ReferredDoctor");
            xmlSerializer.text(""+userInfo.mReferredDoctor);
            xmlSerializer.endTag("", "ReferredDoctor");
            xmlSerializer.startTag("", "ClinicName");
            xmlSerializer.text(""+userInfo.mVLEName);
            xmlSerializer.endTag("", "ClinicName");
            xmlSerializer.startTag("", "ClinicID");
            xmlSerializer.text(""+userInfo.mVLECenterNo);
            xmlSerializer.endTag("", "ClinicID");
            xmlSerializer.startTag("", "Height");
            // Height and weight come from newheight and newweight, not from the stored profile.
            xmlSerializer.text(""+newheight);
            xmlSerializer.endTag("", "Height");
            xmlSerializer.startTag("", "Weight");
            xmlSerializer.text(""+newweight);
            xmlSerializer.endTag("", "Weight");
            xmlSerializer.startTag("", "TotalSteps");
            xmlSerializer.text(""+activityData.getTotal_steps());
            xmlSerializer.endTag("", "TotalSteps");
            xmlSerializer.startTag("", "TotalDistance");
            xmlSerializer.text(""+activityData.getTotal_distance());
            xmlSerializer.endTag("", "TotalDistance");
            xmlSerializer.startTag("", "TotalCalories");
            xmlSerializer.text(""+activityData.getTotal_energy());
            xmlSerializer.endTag("", "TotalCalories");
            xmlSerializer.startTag("", "TotalDuration");
            xmlSerializer.text(tot_time + "");
            xmlSerializer.endTag("", "TotalDuration");
            xmlSerializer.startTag("", "ActivityStarted");
            xmlSerializer.text(simpleDataFormatFootStep.format(date1) + "");
            xmlSerializer.endTag("", "ActivityStarted");
            xmlSerializer.endTag("", "ActivityMeasurementsRoot");
            xmlSerializer.endDocument();
            Log.i("Check", "ActivitytoXML " + writer.toString());
            strEcgAllData1 = writer.toString();


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strEcgAllData1;
    }
}
