/*
 * Last step of a BG reading. The meal choice passed in the "position" argument is joined with the
 * typed symptoms, and the comments go on LppLifePlusActivity. The BG record is then written as a
 * timestamped XML file on external storage. Home is shown even when writing fails.
 */
package com.ixrivex.lifephone.Fragments.BloodGlucoseFragments;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixrivex.lifephone.Activitiy.LppLifePlusActivity;
import com.ixrivex.lifephone.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Symptoms and comments for a BG reading; done saves the BG XML in /LppAider and returns home.
 * The meal choice ("position") that BGReportFragment passes is kept with the symptoms.
 */
public class BGFeelingsFragment extends Fragment {

    EditText bgsymptoms_et, bgcomments_et;
    FancyButton bgfeelings_done_bt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bgfeelings, container, false);
        // Records this screen in the static field shared by the BG fragments.
        LppLifePlusActivity.isCurrentFragment = BGFeelingsFragment.class.getName();
        bgsymptoms_et = (EditText) view.findViewById(R.id.bgsymptoms_et);
        bgcomments_et = (EditText) view.findViewById(R.id.bgcomments_et);
        bgfeelings_done_bt = (FancyButton) view.findViewById(R.id.bgfeelings_done_bt);
        // Missing arguments or a missing key both give "".
        final String position = getArguments() != null ? getArguments().getString("position", "") : "";

        bgfeelings_done_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LppLifePlusActivity activity = (LppLifePlusActivity) getActivity();
                String symptoms = bgsymptoms_et.getText().toString();
                // With "After meal" and "dizzy" the result is "After meal, dizzy". With "After
                // meal" and no symptoms it is "After meal". With no position it is the symptoms
                // alone.
                activity.Symptoms = position.isEmpty() ? symptoms : symptoms.isEmpty() ? position : position + ", " + symptoms;
                activity.BGComments = bgcomments_et.getText().toString();
                File dir = new File(Environment.getExternalStorageDirectory() + "/LppAider");
                // mkdirs creates the folder when absent; when it already exists the result is
                // ignored.
                dir.mkdirs();
                try {
                    // Two saves in the same second share a name, and the second one replaces the
                    // first.
                    FileWriter writer = new FileWriter(new File(dir, "BG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".xml"));
                    writer.write(activity.GetBGdataObjectToXML());
                    writer.close();
                } catch (IOException e) {
                    // A write failure is only logged.
                    e.printStackTrace();
                }
                activity.ShowFragment(LppLifePlusActivity.BPLFragment.BPLHomeFragment, true, null);
            }
        });
        return view;
    }
}
