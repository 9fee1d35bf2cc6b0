/*
 * Step one of blood glucose calibration. It shows HTML instructions and waits for device replies
 * passed in through onResponseEvent. The strip-inserted status records this class in
 * LppLifePlusActivity.isCurrentFragment and opens step two.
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
import com.ixrivex.southfalls.Response;

/**
 * First calibration step: asks for a strip; the strip-inserted status leads to step two.
 */
public class BGCalibrationOneFragment extends Fragment implements OnLifePhonePlusEventListener {

    TextView bgcalibrationone_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bgcalibration_one, container, false);
        bgcalibrationone_tv = (TextView) view.findViewById(R.id.bgcalibrationone_tv);
        // Html.fromHtml renders the markup held in the string resource.
        bgcalibrationone_tv.setText(Html.fromHtml(getResources().getString(R.string.BGcalibrationstepone)));
        return view;
    }

    @Override
    public void onResponseEvent(Response response) {
        // Every other status is ignored, and so is a reply that arrives when the fragment is
        // detached.
        if (response.getStt_code() == Response.ResStatusCode.STT_MES_BG_STRIP_INSERTED && getActivity() != null) {
            // The static field is shared by the BG fragments and is set before the switch.
            LppLifePlusActivity.isCurrentFragment = BGCalibrationOneFragment.class.getName();
            ((LppLifePlusActivity) getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLBGCalibrationTwoFragment, true, null);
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
