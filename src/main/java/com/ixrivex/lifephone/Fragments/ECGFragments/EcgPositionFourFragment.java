/*
 * Shows the fourth ECG placement step and reacts to device responses forwarded through
 * OnLifePhonePlusEventListener. A status (STT) response switches the step image to its measuring
 * state. A reading (SRD) response is acknowledged and stored in the activity's ECGLeadData under
 * the lead number it carries. A step-completed status stops ECG messages and moves to the graph
 * fragment. The activity must be an LppLifePlusActivity, since every callback casts to it.
 */
package com.ixrivex.lifephone.Fragments.ECGFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivex.lifephone.Activitiy.LppLifePlusActivity;
import com.ixrivex.lifephone.Activitiy.OnLifePhonePlusEventListener;
import com.ixrivex.lifephone.R;
import com.ixrivex.southfalls.BgReadingType;
import com.ixrivex.southfalls.EcgMultipleLead;
import com.ixrivex.southfalls.Response;

public class EcgPositionFourFragment extends Fragment implements OnLifePhonePlusEventListener{


    /**
     * Static, so its value is shared by all instances of this fragment and outlives any one of
     * them. This file only ever sets it to true.
     */
    public static boolean IsECGReceved=false;
    /**
     * Counts step-completed statuses seen by this instance. Its value chooses which fragment name
     * is recorded in the activity.
     */
    private int stepCount=0;
    TextView ecgpositionfour_tv;
    ImageView ecgstepfour;

    public EcgPositionFourFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewecgtwo = inflater.inflate(R.layout.ecgpositionfourfragment, container,false);

        ecgpositionfour_tv=(TextView)viewecgtwo.findViewById(R.id.ecgpositionfour_tv);

        ecgstepfour=(ImageView)viewecgtwo.findViewById(R.id.ecgstepfour);

        // Tablets take the button image from drawable resources and phones take it from mipmap
        // resources.
        if (getActivity().getResources().getBoolean(R.bool.is_tablet)) {
            ecgstepfour.setImageResource(R.drawable.start_step_four_btn);
        } else {
            ecgstepfour.setImageResource(R.mipmap.start_step_four_btn);
        }

        final SpannableStringBuilder sb = new SpannableStringBuilder();

        // Title string is rendered as HTML
        sb.append(Html.fromHtml(getResources().getString(R.string.Ecgstepfourtitle))).append("\n \n");
        sb.append(getResources().getString(R.string.Ecgstepfour)).append(" ");
        // The span covers only the last character, which is the space appended just above, so the
        // trigger-button icon appears in place of that space.
        sb.setSpan(new ImageSpan(getActivity(), R.mipmap.trigger_button), sb.length()-1, sb.length(), 0);
        sb.append(getResources().getString(R.string.Ecgstepfourbreak));

        ecgpositionfour_tv.setText(sb);

        return viewecgtwo;
    }

    @Override
    public void onResponseEvent(Response response) {
        Log.i("Check","EcgPositionFourFragment ResponseType: "+response.getResponse_type());
        Log.i("Check","EcgPositionOneFragment ResStatusCode: "+response.getStt_code());


        // This check runs before the branch below, so every STT response changes the image,
        // whatever its status code.
        if (response.getResponse_type()==BgReadingType.ResponseType.STT){
            ecgstepfour.setImageResource(R.drawable.measuring_stepfour);
        }


        if (response.getResponse_type()==BgReadingType.ResponseType.SRD){


            ((LppLifePlusActivity) getActivity()).ECGMessageAcknowledgement();

            IsECGReceved = true;
            ((LppLifePlusActivity) getActivity()).isCurrentFragment = EcgPositionFourFragment.class.getName();

            EcgMultipleLead lead;
            // The lead number on the first multi-lead entry decides which ECGLeadData slot
            // receives this reading. This line throws if the reading has no ECG data or an empty
            // vector.
            lead = (EcgMultipleLead) response.getEcg_data().getMul_lead().elementAt(0);
            Log.i("Check","Ecglead: "+lead.getEcglead());
            ((LppLifePlusActivity) getActivity()).ecgData.SetECGLeadData(lead.getEcglead(), response.getEcg_data(), response.getHr_data());
        }

        else if(response.getResponse_type()==BgReadingType.ResponseType.STT)
        {

            // On the first completion the current fragment is recorded as this one, and on the
            // second as the graph fragment. Later counts leave the recorded name unchanged. In
            // every case messages are stopped and the graph fragment is shown.
            if(response.getStt_code()==Response.ResStatusCode.STT_MES_STEP_COMPLETED){
                stepCount++;
                if(getActivity()!=null) {
                    if(stepCount==1) {
                        ((LppLifePlusActivity) getActivity()).isCurrentFragment = EcgPositionFourFragment.class.getName();
                    } else if (stepCount==2) {
                        ((LppLifePlusActivity) getActivity()).isCurrentFragment = ECGGraphRepoFragment.class.getName();
                    }
                    Log.i("Arjun"+stepCount,"data:4 "+stepCount+((LppLifePlusActivity) getActivity()).isCurrentFragment);
                    ((LppLifePlusActivity) getActivity()).ECGMessageStop();
                    ((LppLifePlusActivity) getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLECGGraphFramgnet, true, null);

                }


            }
        }
    }

    @Override
    public void DeviceDisconected() {
        try{
            if(getActivity()!=null) {
                ((LppLifePlusActivity) getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLHomeFragment, true, null);
            }
        }catch (NullPointerException e){

        Log.i("Check",""+e.toString());

        }
    }
}
