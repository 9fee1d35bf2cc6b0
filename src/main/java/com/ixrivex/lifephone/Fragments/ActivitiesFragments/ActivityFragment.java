/*
 * Start screen of an activity run. It shows the height and weight that ActivityHWFragment put on
 * LppLifePlusActivity and sends them in the start message. A started flag on the activity, cleared
 * by ActivityReportFragment's stop, keeps a second start message from being sent.
 */
package com.ixrivex.lifephone.Fragments.ActivitiesFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrivex.lifephone.Activitiy.LppLifePlusActivity;
import com.ixrivex.lifephone.R;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Start screen of an activity run: start sends the height and weight to the device and opens the
 * live report. An activity the device already runs is not started again.
 */
public class ActivityFragment extends Fragment {

    TextView activityhw_tv;
    FancyButton activitystart_bt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity, container, false);
        activityhw_tv = (TextView) view.findViewById(R.id.activityhw_tv);
        activitystart_bt = (FancyButton) view.findViewById(R.id.activitystart_bt);
        final LppLifePlusActivity activity = (LppLifePlusActivity) getActivity();
        // The activityhw format string takes height then weight.
        activityhw_tv.setText(getResources().getString(R.string.activityhw, activity.newheight, activity.newweight));

        activitystart_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning here while a run is active skips the start message.
                if (!activity.GetActivityStarted()) {
                    activity.ActivityMessageStart(activity.newheight, activity.newweight);
                    activity.SetActivityStarted(true);
                }
                // The report opens either way, so a running activity's report can be reopened.
                activity.ShowFragment(LppLifePlusActivity.BPLFragment.BPLActivityReportFragment, true, null);
            }
        });
        return view;
    }
}
