/*
 * Shows a patient's home screen. It fills header text from the hosting LppLifePlusActivity's
 * userInfo, wires the ECG, blood-glucose and activity icons to start measurements or open
 * fragments, and updates connection and battery views from device responses. Every call casts
 * getActivity() to LppLifePlusActivity, so the fragment only works inside that activity. Shared
 * flags such as IsInCharging, IsBGEnabale and the activity-started state live on that activity:
 * onResponseEvent writes them and the click handlers read them. onResume and each ACK response ask
 * the activity to read device data again.
 */
package com.ixrivex.lifephone.Fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivex.lifephone.Activitiy.LppLifePlusActivity;
import com.ixrivex.lifephone.Activitiy.OnLifePhonePlusEventListener;
import com.ixrivex.lifephone.R;
import com.ixrivex.southfalls.BgReadingType;
import com.ixrivex.southfalls.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeFragment extends LppBaseFragment implements OnLifePhonePlusEventListener {
    /**
     * These view fields stay null until onCreateView assigns them, which is why the response
     * handlers test several of them before use.
     */
    TextView uhiddata_tv,battery_tv,connected;
    ImageView ecg_iv,bloodglucose_iv,activity_iv,batteryicon,powericon;
    /**
     * The first DVD response sets this true and nothing in this class clears it; the ECG click
     * handler does nothing at all while it is false.
     */
    boolean mConnected;
    String pname;
    TextView username;

    /**
     * Inflates the layout, fills the patient text, sends the configuration message through the
     * activity and records this fragment as current. It then sets the blood-glucose icon's
     * starting state from the activity's IsBGEnabale flag before wiring the click handlers, so a
     * flag kept from an earlier DVD response is shown at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_new, container, false);
        pname = ((LppLifePlusActivity)getActivity()).userInfo.mPatientName;
        uhiddata_tv = (TextView) view.findViewById(R.id.uhiddata_tv);
        String nam = ((LppLifePlusActivity)getActivity()).userInfo.mPatientName;
        int age = ((LppLifePlusActivity)getActivity()).userInfo.mAge;
        String gen = ((LppLifePlusActivity)getActivity()).userInfo.mGender.name();
        // The result reads like "<name>, 42Years, <gender>": the age is joined straight onto
        // "Years" with no space, and the gender part is the enum constant's declared name.
        uhiddata_tv.setText(nam + ", " + age + "Years" + ", " + gen);
        ecg_iv = (ImageView) view.findViewById(R.id.ecg_iv);
        bloodglucose_iv = (ImageView) view.findViewById(R.id.bloodglucose_iv);
        activity_iv = (ImageView) view.findViewById(R.id.activity_iv);
        powericon = (ImageView) view.findViewById(R.id.powericon);
        batteryicon = (ImageView)view.findViewById(R.id.batteryicon);
        battery_tv = (TextView)view.findViewById(R.id.battery_tv);

        connected  =(TextView)view.findViewById(R.id.connected);
        username = (TextView)view.findViewById(R.id.username);
        // The header shows mUHID here, and onResume sets it again so a change made while the
        // fragment was paused still appears.
        username.setText(((LppLifePlusActivity)getActivity()).userInfo.mUHID);

        ((LppLifePlusActivity)getActivity()).SendConfMessage();

        // The field is static on the activity, so this class name is shared by every instance of
        // it and tells other code which fragment is showing.
        LppLifePlusActivity.isCurrentFragment = HomeFragment.class.getName();

        // ImageView.setAlpha(int) uses a 0–255 scale, so 200 draws the icon nearly opaque and 80
        // dims it. A disabled view also does not run its click listener, so the handler below only
        // fires when blood glucose is enabled.
        if(((LppLifePlusActivity)getActivity()).IsBGEnabale) {
            bloodglucose_iv.setEnabled(true);
            bloodglucose_iv.setAlpha(200);
        }
        else
        {
            bloodglucose_iv.setEnabled(false);
            bloodglucose_iv.setAlpha(80);
        }

        // The checks run in a fixed order: mConnected, then the serial link, then charging, then a
        // running device activity. Only when all of them pass does the ECG start message go out
        // and the first ECG position fragment open.
        ecg_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mConnected)
                {
                     // mConnected only shows that a DVD response was seen, so the live serial
                     // connection is checked as well before measuring.
                     boolean ecgbl = ((LppLifePlusActivity)getActivity()).bluetoothSerial.isConnected();
                     if (ecgbl) {
                        if(!((LppLifePlusActivity)getActivity()).IsInCharging)
                        {
                            // onResponseEvent sets the activity-started flag from the device's
                            // running activity; while it is set, ECG cannot start. Otherwise
                            // ECGMessageStart is sent before the fragment switch.
                            if(!((LppLifePlusActivity)getActivity()).GetActivityStarted()) {
                                ((LppLifePlusActivity) getActivity()).ECGMessageStart();
                                ((LppLifePlusActivity) getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLECGPositionOneFragment, true, null);
                            }
                            else
                            {
                                // Each failed check shows a non-cancelable dialog whose single OK
                                // button only dismisses it; the dialogs differ only in their
                                // message.
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
                                builder1.setTitle(getResources().getString(R.string.error))
                                        .setMessage(getResources().getString(R.string.inactivitymode))
                                        .setCancelable(false)
                                        .setPositiveButton(
                                                getResources().getString(R.string.ok),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                AlertDialog alert = builder1.create();
                                alert.show();
                            }
                        }
                        else
                        {
                            // A device reported as charging (any nonzero charging value) refuses
                            // the measurement with this message.
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
                            builder1.setTitle(getResources().getString(R.string.error))
                                    .setMessage(getResources().getString(R.string.devicecharging))
                                    .setCancelable(false)
                                    .setPositiveButton(
                                            getResources().getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                            AlertDialog alert = builder1.create();
                            alert.show();
                        }
                    } else {
                        // The serial link is down even though a DVD response was once received.
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
                        builder1.setTitle(getResources().getString(R.string.error))
                                .setMessage(getResources().getString(R.string.devicenotconnected))
                                .setCancelable(false)
                                .setPositiveButton(
                                        getResources().getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                        AlertDialog alert = builder1.create();
                        alert.show();
                    }
                }
            }
        });
        // Unlike the ECG handler, this one does not test mConnected; it checks only the serial
        // link, charging and the running-activity state.
        bloodglucose_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isBGCalibration is cleared on every tap before any check, so it is false
                // afterwards even when a check below refuses the measurement.
                boolean bgbl = ((LppLifePlusActivity)getActivity()).bluetoothSerial.isConnected();
                ((LppLifePlusActivity)getActivity()).isBGCalibration = false;
                if (bgbl) {
                    if(!((LppLifePlusActivity)getActivity()).IsInCharging)
                    {
                        // Passes false to BloodGlucoseMessageStart, the same value just written to
                        // isBGCalibration, then opens the first blood-glucose position fragment.
                        if(!((LppLifePlusActivity)getActivity()).GetActivityStarted()) {
                            ((LppLifePlusActivity) getActivity()).BloodGlucoseMessageStart(false);
                            ((LppLifePlusActivity) getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLBloodGlucosePositionOneFragment, true, null);
                        }
                        else
                        {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
                            builder1.setTitle(getResources().getString(R.string.error))
                                    .setMessage(getResources().getString(R.string.inactivitymode))
                                    .setCancelable(false)
                                    .setPositiveButton(
                                            getResources().getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                            AlertDialog alert = builder1.create();
                            alert.show();
                        }
                    }
                    else
                    {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
                        builder1.setTitle(getResources().getString(R.string.error))
                                .setMessage(getResources().getString(R.string.devicecharging))
                                .setCancelable(false)
                                .setPositiveButton(
                                        getResources().getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                        AlertDialog alert = builder1.create();
                        alert.show();
                    }
                }
                else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
                    builder1.setTitle(getResources().getString(R.string.error))
                            .setMessage(getResources().getString(R.string.devicenotconnected))
                            .setCancelable(false)
                            .setPositiveButton(
                                    getResources().getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                    AlertDialog alert = builder1.create();
                    alert.show();
                }
            }
        });
        // Opens the activity fragment without any connection, charging or running-activity check.
        activity_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LppLifePlusActivity) getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLActivityHWFragment, true, null);
            }
        });
        return view;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs each time the fragment returns to the foreground. It assumes onCreateView has already
     * assigned username, then asks the activity to read device data again.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("Check", "HomeFragment Resumed");
        username.setText(((LppLifePlusActivity)getActivity()).userInfo.mUHID);
        ((LppLifePlusActivity)getActivity()).ReadDeviseData();
    }
    /**
     * Only DVD and ACK responses are handled; any other response type passes through with no
     * effect.
     */
    @Override
    public void onResponseEvent(final Response response) {

        // A DVD response carries the device data. It marks the fragment connected, shows the
        // status views and stores the data on the activity. It also derives the charging,
        // blood-glucose and activity-started flags, then picks the battery icon and text.
        if(response.getResponse_type() == BgReadingType.ResponseType.DVD)
        {
            try {
                mConnected = true;
                Log.i("Check", "Device uid: " + response.getDev_data().getDevice_uid());

                // These views may still be null if a response arrives before onCreateView, so each
                // is tested before its visibility changes.
                if(powericon!=null)
                    powericon.setVisibility(View.VISIBLE);
                if(batteryicon!=null)
                    batteryicon.setVisibility(View.VISIBLE);
                if(battery_tv!=null)
                    battery_tv.setVisibility(View.VISIBLE);
                if(connected!=null) {
                    connected.setVisibility(View.VISIBLE);
                    // The activity is checked here only for the "on" text; the later casts assume
                    // it is attached and fall into the catch below if it is not.
                    if(getActivity() != null)
                    connected.setText(getActivity().getResources().getString(R.string.on));
                }
                ((LppLifePlusActivity)getActivity()).deviceData = (response.getDev_data());
                ((LppLifePlusActivity)getActivity()).IsInCharging = (response.getDev_data().getIs_charging() != 0);
                Log.i("Check", "IsInCharging: " + response.getDev_data().getIs_charging());
                // Blood glucose is enabled when the device uid contains either substring. The flag
                // is kept on the activity, so onCreateView restores the same icon state when the
                // fragment is recreated.
                if (response.getDev_data().getDevice_uid().contains("EAB") || response.getDev_data().getDevice_uid().contains("EB")) {
                    ( (LppLifePlusActivity)getActivity()).IsBGEnabale = true;
                    bloodglucose_iv.setEnabled(true);
                    bloodglucose_iv.setAlpha(200);
                } else {
                    ((LppLifePlusActivity)getActivity()).IsBGEnabale = false;
                    bloodglucose_iv.setEnabled(false);
                    bloodglucose_iv.setAlpha(80);
                }
                // A non-null running activity marks the activity as started, which makes both
                // measurement handlers show the in-activity error.
                if(response.getDev_data().getActivity_running()!=null){
                    ((LppLifePlusActivity)getActivity()).SetActivityStarted(true);
                } else {
                    ((LppLifePlusActivity)getActivity()).SetActivityStarted(false);
                }

                final int deviceBatteryLevel  =  response.getDev_data().getBattery_level();
                Log.i("Check", "Firmware Version: " + response.getDev_data().getFirmware_version());

                // While charging, the battery text reads as charging and the icon keeps its
                // previous image. Otherwise the level picks a band: 50 or more uses the top icon
                // and normal text, 16 to 49 (for example 30) uses the lower icon with the middle
                // text, and anything else uses the lower icon with low text.
                if(((LppLifePlusActivity)getActivity()).IsInCharging) {
                    battery_tv.setText(getActivity().getResources().getString(R.string.charging));
                } else {
                    // The is_tablet boolean resource chooses between the drawable and mipmap
                    // versions of the same battery icon.
                    boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
                    if (deviceBatteryLevel >= 50) {

                        if(isTablet)
                            batteryicon.setImageResource(R.drawable.battery_btm_bar_icon);
                        else
                            batteryicon.setImageResource(R.mipmap.battery_btm_bar_icon);

                        battery_tv.setText(getResources().getString(R.string.normel));

                    } else if (deviceBatteryLevel >= 16 &&  deviceBatteryLevel <= 49) {

                        if(isTablet)
                            batteryicon.setImageResource(R.drawable.battery_bottom_bar_icon);
                        else
                            batteryicon.setImageResource(R.mipmap.battery_bottom_bar_icon);
                       battery_tv.setText(getResources().getString(R.string.clow));
                    } else {
                        // Levels of 15 or less, including any negative value, share the middle
                        // band's icon but show the low text.
                        if(isTablet)
                            batteryicon.setImageResource(R.drawable.battery_bottom_bar_icon);
                        else
                            batteryicon.setImageResource(R.mipmap.battery_bottom_bar_icon);
                        battery_tv.setText(getResources().getString(R.string.low));
                    }
                }
            }catch (Exception e){
                // Any exception, such as a null view or a detached activity partway through, is
                // printed, and the remaining updates for this response are skipped.
                e.printStackTrace();
            }
        }

        // An ACK triggers another device-data read through the activity; a failure there is only
        // printed.
        if(response.getResponse_type() == BgReadingType.ResponseType.ACK){
            Log.i("Check", "Responsetype: " + response.getResponse_type());
            try {
                ((LppLifePlusActivity)getActivity()).ReadDeviseData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Hides the power, battery and connection views and sets the no-device and off texts. It
     * leaves mConnected and the activity's flags as they were.
     */
    @Override
    public void DeviceDisconected() {
        // A null battery_tv means onCreateView has not run yet, so there are no views to update.
        if(battery_tv != null)
        {
            try {
                powericon.setVisibility(View.INVISIBLE);
                batteryicon.setVisibility(View.INVISIBLE);
                battery_tv.setVisibility(View.INVISIBLE);
                connected.setVisibility(View.INVISIBLE);
                battery_tv.setText(getResources().getString(R.string.nodevice));
                connected.setText(getResources().getString(R.string.off));

            } catch (IllegalStateException e) {
                // getResources() throws IllegalStateException when the fragment is detached; by
                // that point the views are already hidden and only the texts stay unchanged.
                e.printStackTrace();
            }
        }
    }
}
