/*
 * Shows the first glucose test instruction, rendered from an HTML string resource, and waits for
 * device events from the activity. Each strip-inserted event moves to the second position screen
 * and updates the activity's current-fragment marker; a device disconnect goes back to the home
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
import com.ixrivex.southfalls.Response;

public class BGPositionOneFragment extends Fragment implements OnLifePhonePlusEventListener {


    TextView bggraphpositionone_tv;
    private int stepCount=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bgpositiononefragment, container, false);
        bggraphpositionone_tv=(TextView)view.findViewById(R.id.bggraphpositionone_tv);
        bggraphpositionone_tv.setText(Html.fromHtml(getResources().getString(R.string.BGstepone)));
        return view;
    }

    @Override
    public void onResponseEvent(Response response) {

        // Only the strip-inserted status acts; every other response is ignored here.
        if(response.getStt_code()==Response.ResStatusCode.STT_MES_BG_STRIP_INSERTED) {
                // A null activity means the fragment is detached, and the event is dropped without
                // counting.
                if(getActivity()!=null) {

                    // Counts strip-inserted events over this instance's life: 1 marks this screen,
                    // 2 the second position screen, 3 the graph report, and after 3 the marker is
                    // left as it was, while navigation happens on every count.
                    stepCount++;
                    if(stepCount==1) {
                        LppLifePlusActivity.isCurrentFragment = BGPositionOneFragment.class.getName();
                    }
                    else if(stepCount==2){
                        LppLifePlusActivity.isCurrentFragment = BGPositionTwoFragment.class.getName();
                    }
                    else if(stepCount==3){
                        LppLifePlusActivity.isCurrentFragment = BGGraphReport.class.getName();
                    }
                    ((LppLifePlusActivity) getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLBloodGlucosePositionTwoFragment, true, null);
                }
        }
    }

    @Override
    public void DeviceDisconected() {
        // With no attached activity the cast call throws a NullPointerException, which is caught
        // and only logged.
        try {
            ((LppLifePlusActivity) getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLHomeFragment, true, null);
        }
        catch (NullPointerException e)
        {
            Log.i("Check",""+e.toString());
        }
    }


}
