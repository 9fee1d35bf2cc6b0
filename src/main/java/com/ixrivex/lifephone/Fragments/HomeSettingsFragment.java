/*
 * Builds the settings screen from fragment_homesettings and wires its three buttons to the hosting
 * LppLifePlusActivity, which does the actual work and switches screens through ShowFragment. Every
 * handler casts getActivity() to LppLifePlusActivity, so the fragment only works inside that
 * activity. The calibration button checks three conditions in order: connection, then charging,
 * then activity mode. Only the first failing check is reported, through showError, and calibration
 * starts only when none fail.
 */
package com.ixrivex.lifephone.Fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrivex.lifephone.Activitiy.LppLifePlusActivity;
import com.ixrivex.lifephone.R;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Settings, opened by the home screen's settings button: unpair the device, run a BG calibration
 * (behind the same checks as the home screen's BG icon) and show the BG records graph.
 */
public class HomeSettingsFragment extends Fragment {

    FancyButton unpair_bt, bgcalibration_bt, bgrecords_bt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homesettings, container, false);
        unpair_bt = (FancyButton) view.findViewById(R.id.unpair_bt);
        bgcalibration_bt = (FancyButton) view.findViewById(R.id.bgcalibration_bt);
        bgrecords_bt = (FancyButton) view.findViewById(R.id.bgrecords_bt);

        // Unpairing happens before the switch to the pairing screen; the null third argument means
        // no bundle is passed.
        unpair_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LppLifePlusActivity) getActivity()).unpairDevice();
                ((LppLifePlusActivity) getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLPairingDeviceFragment, true, null);
            }
        });
        bgcalibration_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LppLifePlusActivity activity = (LppLifePlusActivity) getActivity();
                // Only the first failing condition gets a dialog. For example, a disconnected
                // device that is also charging shows devicenotconnected and never reaches the
                // charging check.
                if (!activity.bluetoothSerial.isConnected())
                    showError(R.string.devicenotconnected);
                else if (activity.IsInCharging)
                    showError(R.string.devicecharging);
                else if (activity.GetActivityStarted())
                    showError(R.string.inactivitymode);
                else {
                    // When all checks pass, the steps run in this order: the calibration flag is
                    // set, BloodGlucoseMessageStart(true) is called, and only then is the first
                    // calibration screen shown.
                    activity.isBGCalibration = true;
                    activity.BloodGlucoseMessageStart(true);
                    activity.ShowFragment(LppLifePlusActivity.BPLFragment.BPLBGCalibrationOneFragment, true, null);
                }
            }
        });
        bgrecords_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The graph screen receives true under the key IsUpdatePfofile, spelled as it
                // stands, so the reading side must use the same key.
                Bundle bundle = new Bundle();
                bundle.putBoolean("IsUpdatePfofile", true);
                ((LppLifePlusActivity) getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLBGGRaphReport, true, bundle);
            }
        });
        return view;
    }

    private void showError(int message) {
        // A modal dialog with a single OK button; setCancelable(false) stops back or an outside
        // tap from closing it. The message argument is a string resource id such as
        // R.string.devicecharging.
        new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                .setTitle(getResources().getString(R.string.error))
                .setMessage(getResources().getString(message))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
