/*
 * Shows the second glucose test instruction and waits for the reading from the device. An error
 * response shows an alert, stops the activity's glucose messaging and returns home. A reading
 * response stores the BgData in the activity, stops messaging and opens the report screen, which
 * reads that stored data when it builds its view. A device disconnect returns home.
 */
package com.ixrivex.lifephone.Fragments.BloodGlucoseFragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrivex.lifephone.Activitiy.LppLifePlusActivity;
import com.ixrivex.lifephone.Activitiy.OnLifePhonePlusEventListener;
import com.ixrivex.lifephone.R;
import com.ixrivex.southfalls.BgData;
import com.ixrivex.southfalls.BgReadingType;
import com.ixrivex.southfalls.Response;

public class BGPositionTwoFragment extends Fragment implements OnLifePhonePlusEventListener {

    TextView bgpositiontwo_tv;
    private int stepCount=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bgpositiontwofragment, container, false);
        bgpositiontwo_tv=(TextView)view.findViewById(R.id.bgpositiontwo_tv);
        bgpositiontwo_tv.setText(Html.fromHtml(getResources().getString(R.string.BGsteptwo)));
        return view;
    }


    @Override
    public void onResponseEvent(Response response) {

        Log.i("Check","BGPositionTwoFragment Responsetype: "+response.getResponse_type());
        Log.i("Check","BGPositionTwoFragment ResStatusCode: "+response.getStt_code());
        // An error response is treated as a used strip, as the alert message resource says.
        if (response.getResponse_type() == BgReadingType.ResponseType.ERR) {

            // The dialog only dismisses itself; the return to home happens right after show, not
            // on the button press.
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AlertDialogStyle);
            builder.setTitle(getResources().getString(R.string.error)).setMessage(getResources().getString(R.string.stripused)).setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.dismiss();
                }
            });
            final AlertDialog alert = builder.create();
            alert.show();
            ((LppLifePlusActivity) getActivity()).BloodGlucoseMessageStop();
            ((LppLifePlusActivity) getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLHomeFragment, true, null);

        } else if (response.getResponse_type() == BgReadingType.ResponseType.SRD) {

            // The null check guards only this branch; the error branch above uses the activity
            // without one.
            if(getActivity()!=null) {

            // Counts reading responses over this instance's life: 1 marks this screen, 2 the graph
            // report, and later counts leave the marker unchanged.
            stepCount++;
            if(stepCount==1) {
                LppLifePlusActivity.isCurrentFragment = BGPositionTwoFragment.class.getName();
            }
          else if(stepCount==2)
            {
                LppLifePlusActivity.isCurrentFragment = BGGraphReport.class.getName();
            }
                // The data is stored before the report screen is shown because that screen reads
                // it from the activity in its onCreateView.
                BgData bgData = response.getBg_data();
                ((LppLifePlusActivity) getActivity()).SetBgData(bgData);
                ((LppLifePlusActivity) getActivity()).BloodGlucoseMessageStop();
                ((LppLifePlusActivity) getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLBloodGlucoseReportFragment, true, null);

            }
        }
    }

    @Override
    public void DeviceDisconected() {

        // With no attached activity the call throws a NullPointerException, which is caught and
        // logged.
        try {
            ((LppLifePlusActivity) getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLHomeFragment, true, null);
        }
        catch (NullPointerException e)
        {
            Log.i("Check","NullPointerException");
        }


    }


}
