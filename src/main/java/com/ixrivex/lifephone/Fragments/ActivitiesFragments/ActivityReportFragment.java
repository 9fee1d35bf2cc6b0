/*
 * While shown, the fragment polls LppLifePlusActivity for sensor data every five seconds. Device
 * replies arrive through onResponseEvent, which stores the activity data and its formatted strings
 * on the activity and redraws the views. The summary screen reads the same strings through
 * showData. The stop button sends the stop message and clears the started flag before the summary
 * opens.
 */
package com.ixrivex.lifephone.Fragments.ActivitiesFragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrivex.lifephone.Activitiy.LppLifePlusActivity;
import com.ixrivex.lifephone.Activitiy.OnLifePhonePlusEventListener;
import com.ixrivex.lifephone.R;
import com.ixrivex.southfalls.ActivityData;
import com.ixrivex.southfalls.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Live report of a running activity: asks the device for sensor data every five seconds while
 * shown and shows each reply's activity data; stop ends the run and opens the summary.
 */
public class ActivityReportFragment extends Fragment implements OnLifePhonePlusEventListener {

    FancyButton activitystop_bt;
    private final Handler handler = new Handler();
    /**
     * The runnable reposts itself, so polling goes on until onPause removes it.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // With no attached activity the request is skipped, but the next poll is still
            // scheduled.
            if (getActivity() != null)
                ((LppLifePlusActivity) getActivity()).ActivitySensorDataMessage();
            handler.postDelayed(this, 5000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_report, container, false);
        // Shows the strings left by the last reply at once, before any new reply.
        showData(view, (LppLifePlusActivity) getActivity());
        activitystop_bt = (FancyButton) view.findViewById(R.id.activitystop_bt);
        activitystop_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LppLifePlusActivity activity = (LppLifePlusActivity) getActivity();
                activity.ActivityMessageStop();
                activity.SetActivityStarted(false);
                activity.ShowFragment(LppLifePlusActivity.BPLFragment.BPLActivityReportdataFragment, true, null);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // post runs the first poll immediately instead of after five seconds.
        handler.post(poll);
    }

    @Override
    public void onPause() {
        // Without this removal the loop keeps sending requests while the screen is hidden.
        handler.removeCallbacks(poll);
        super.onPause();
    }

    @Override
    public void onResponseEvent(Response response) {
        ActivityData data = response.getAct_data();
        // Replies without activity data are ignored.
        if (data == null || getActivity() == null)
            return;
        LppLifePlusActivity activity = (LppLifePlusActivity) getActivity();
        activity.SetActivityData(data);
        // Time covered is split into hours and minutes, e.g. 135 gives 2 and 135 - 120 = 15, shown
        // as "2 hr  : 15 mins ".
        int hour = data.getTime_covered_sofar() / 60;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // The start time is shown in UTC whatever the phone's time zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        activity.stepsdata = String.valueOf(data.getTotal_steps());
        activity.metersdata = String.valueOf(data.getTotal_distance());
        activity.caloriesdata = String.valueOf(data.getTotal_energy());
        // Date takes the starting time as milliseconds since the epoch.
        activity.starteddata = dateFormat.format(new Date(data.getStarting_time()));
        activity.durationdata = hour + " hr  : " + (data.getTime_covered_sofar() - hour * 60) + " mins ";
        // After onDestroyView getView is null; the strings are still kept for the summary.
        if (getView() != null)
            showData(getView(), activity);
    }

    @Override
    public void DeviceDisconected() {
        // A disconnect returns home. The NullPointerException raised when the fragment is detached
        // is caught and logged.
        try {
            ((LppLifePlusActivity) getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLHomeFragment, true, null);
        } catch (NullPointerException e) {
            Log.i("Check", "" + e.toString());
        }
    }

    /** Shows the activity's data strings in the five views that the summary's layout shares. */
    static void showData(View view, LppLifePlusActivity activity) {
        ((TextView) view.findViewById(R.id.steps_tv)).setText(activity.stepsdata);
        ((TextView) view.findViewById(R.id.distance_tv)).setText(activity.metersdata);
        ((TextView) view.findViewById(R.id.calories_tv)).setText(activity.caloriesdata);
        ((TextView) view.findViewById(R.id.started_tv)).setText(activity.starteddata);
        ((TextView) view.findViewById(R.id.duration_tv)).setText(activity.durationdata);
    }
}
