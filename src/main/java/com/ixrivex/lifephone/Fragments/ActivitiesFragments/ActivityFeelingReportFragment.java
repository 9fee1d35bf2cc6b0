/*
 * Last step of an activity run. The comment text is put on LppLifePlusActivity, and if a reply
 * with activity data was stored during the report screen, that activity is written out as a
 * timestamped XML file on external storage. Home is then shown in every case.
 */
package com.ixrivex.lifephone.Fragments.ActivitiesFragments;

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
 * Comments on the activity run; done saves the activity XML in /LppAider (when the device sent
 * any activity data) and returns home.
 */
public class ActivityFeelingReportFragment extends Fragment {

    EditText activitycomments_et;
    FancyButton activityfeelings_done_bt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_feelings, container, false);
        activitycomments_et = (EditText) view.findViewById(R.id.activitycomments_et);
        activityfeelings_done_bt = (FancyButton) view.findViewById(R.id.activityfeelings_done_bt);
        activityfeelings_done_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LppLifePlusActivity activity = (LppLifePlusActivity) getActivity();
                // Kept on the host activity even when no XML file is written.
                activity.Activitycommentdata = activitycomments_et.getText().toString();
                // Non-null only after ActivityReportFragment stored data from a device reply.
                if (activity.GetActivityData() != null) {
                    File dir = new File(Environment.getExternalStorageDirectory() + "/LppAider");
                    // mkdirs creates the folder when absent; when it already exists the result is
                    // ignored.
                    dir.mkdirs();
                    try {
                        // Names have one-second resolution. Two saves in the same second share a
                        // name, and FileWriter truncates, so the second one replaces the first.
                        FileWriter writer = new FileWriter(new File(dir, "Activity_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".xml"));
                        writer.write(activity.GetActivitydataObjectToXML());
                        writer.close();
                    } catch (IOException e) {
                        // A write failure is only logged; navigation home still happens.
                        e.printStackTrace();
                    }
                }
                activity.ShowFragment(LppLifePlusActivity.BPLFragment.BPLHomeFragment, true, null);
            }
        });
        return view;
    }
}
