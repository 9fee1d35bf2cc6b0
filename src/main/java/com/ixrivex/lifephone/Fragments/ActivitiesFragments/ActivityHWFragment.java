/*
 * Asks for height in cm and weight in kg, prefilled from the stored profile. Valid numbers go to
 * newheight and newweight, which the start screen shows and sends. They are also written into
 * userInfo and saved, so the next visit is prefilled. Then the start screen is shown.
 */
package com.ixrivex.lifephone.Fragments.ActivitiesFragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixrivex.lifephone.Activitiy.LppLifePlusActivity;
import com.ixrivex.lifephone.R;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Height (cm) and weight (kg) for an activity run: kept in newheight and newweight and saved in
 * the profile, then the start screen.
 */
public class ActivityHWFragment extends Fragment {

    EditText height_et, weight_et;
    FancyButton hwnext_bt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_hw, container, false);
        height_et = (EditText) view.findViewById(R.id.height_et);
        weight_et = (EditText) view.findViewById(R.id.weight_et);
        hwnext_bt = (FancyButton) view.findViewById(R.id.hwnext_bt);
        final LppLifePlusActivity activity = (LppLifePlusActivity) getActivity();
        // A value of 0 or less counts as not set, so the field stays empty.
        if (activity.userInfo.mHeight > 0)
            height_et.setText(String.valueOf(activity.userInfo.mHeight));
        if (activity.userInfo.mWeight > 0)
            weight_et.setText(String.valueOf(activity.userInfo.mWeight));

        hwnext_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int height, weight;
                try {
                    // trim lets " 170 " parse. An empty field or a non-integer such as "70.5"
                    // throws NumberFormatException.
                    height = Integer.parseInt(height_et.getText().toString().trim());
                    weight = Integer.parseInt(weight_et.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // One dialog covers both fields. Nothing is stored and the screen stays open.
                    new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                            .setTitle(getResources().getString(R.string.error))
                            .setMessage(getResources().getString(R.string.enterheightweight))
                            .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                    return;
                }
                // Both copies are updated before SaveUserInfo, so the saved profile matches what
                // the start screen will send.
                activity.newheight = height;
                activity.newweight = weight;
                activity.userInfo.mHeight = height;
                activity.userInfo.mWeight = weight;
                activity.SaveUserInfo();
                activity.ShowFragment(LppLifePlusActivity.BPLFragment.BPLActivityFragment, true, null);
            }
        });
        return view;
    }
}
