/*
 * Step two of calibration. The first SRD reply records this class in isCurrentFragment, stores its
 * BG data on LppLifePlusActivity and sends the BG stop message. It then opens the BG report
 * screen.
 */
package com.ixrivex.lifephone.Fragments.BloodGlucoseFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrivex.lifephone.Activitiy.LppLifePlusActivity;
import com.ixrivex.lifephone.Activitiy.OnLifePhonePlusEventListener;
import com.ixrivex.lifephone.R;
import com.ixrivex.southfalls.BgReadingType;
import com.ixrivex.southfalls.Response;

/**
 * Second calibration step: asks for the control solution; the reading ends the run and opens the
 * BG report.
 */
public class BGCalibrationTwoFragment extends Fragment implements OnLifePhonePlusEventListener {

    TextView bgcalibrationtwo_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bgcalibration_two, container, false);
        bgcalibrationtwo_tv = (TextView) view.findViewById(R.id.bgcalibrationtwo_tv);
        bgcalibrationtwo_tv.setText(Html.fromHtml(getResources().getString(R.string.BGcalibrationsteptwo)));
        return view;
    }

    @Override
    public void onResponseEvent(Response response) {
        // Only SRD replies are handled; other replies and replies to a detached fragment are
        // ignored.
        if (response.getResponse_type() == BgReadingType.ResponseType.SRD && getActivity() != null) {
            LppLifePlusActivity activity = (LppLifePlusActivity) getActivity();
            LppLifePlusActivity.isCurrentFragment = BGCalibrationTwoFragment.class.getName();
            // The data is stored on the activity before the stop message and before the report
            // opens.
            activity.SetBgData(response.getBg_data());
            activity.BloodGlucoseMessageStop();
            activity.ShowFragment(LppLifePlusActivity.BPLFragment.BPLBloodGlucoseReportFragment, true, null);
        }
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
}
