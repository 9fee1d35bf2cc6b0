/*
 * Shows the third ECG placement step and handles device responses forwarded through
 * OnLifePhonePlusEventListener. STT responses switch the step image to measuring, and SRD
 * responses are acknowledged and stored in the activity's ECGLeadData under the lead number they
 * carry. A step-completed status is acknowledged and moves to the position-four fragment. Unlike
 * position one, it does not check whether a reading arrived first. The activity must be an
 * LppLifePlusActivity.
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

public class EcgPositionThreeFragment extends Fragment implements OnLifePhonePlusEventListener{

    TextView ecgpositionthree_tv;
    /**
     * Counts step-completed statuses seen by this instance. A value of 1 records this fragment, 2
     * records position four and 3 records the graph fragment.
     */
    private int stepCount=0;
    ImageView ecgstepthree;
    /**
     * Static and shared across instances. This file sets it to true but never reads it.
     */
    public static boolean IsECGReceved=false;


    public EcgPositionThreeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewecgthree = inflater.inflate(R.layout.ecgpositionthreefragment, container,false);

        ecgpositionthree_tv=(TextView)viewecgthree.findViewById(R.id.ecgpositionthree_tv);

        ecgstepthree=(ImageView)viewecgthree.findViewById(R.id.ecgstepthree);

        // Tablets take the button image from drawable resources and phones take it from mipmap
        // resources.
        if (getActivity().getResources().getBoolean(R.bool.is_tablet)) {
            ecgstepthree.setImageResource(R.drawable.start_step_three_btn);
        } else {
            ecgstepthree.setImageResource(R.mipmap.start_step_three_btn);
        }

        final SpannableStringBuilder sb = new SpannableStringBuilder();

        // Title string is rendered as HTML
        sb.append(Html.fromHtml(getResources().getString(R.string.ECGstepthreetitle))).append("\n \n");
        sb.append(getResources().getString(R.string.Ecgstepthree)).append(" ");
        // The image span replaces the single trailing space appended just above with the
        // trigger-button icon.
        sb.setSpan(new ImageSpan(getActivity(), R.mipmap.trigger_button), sb.length()-1, sb.length(), 0);
        sb.append(getResources().getString(R.string.Ecgstepthreebreak));


        ecgpositionthree_tv.setText(sb);
        return viewecgthree;

    }

    @Override
    public void onResponseEvent(Response response) {

        // The response is used without a null check, so a null response throws here.
        Log.i("Check","EcgPositionThreeFragment Responsetype:3 "+response.getResponse_type());
        Log.i("Check","EcgPositionOneFragment ResStatusCode: 3"+response.getStt_code());

        // This runs for every STT response, so the image changes even when the status is not
        // step-completed.
        if (response.getResponse_type() == BgReadingType.ResponseType.STT) {
            ecgstepthree.setImageResource(R.drawable.measuring_stepthree);

        }

            if (response.getResponse_type()==BgReadingType.ResponseType.SRD) {

                ((LppLifePlusActivity) getActivity()).ECGMessageAcknowledgement();
                EcgMultipleLead lead;
                // The first multi-lead entry's lead number selects the ECGLeadData slot. A missing
                // ECG data object or an empty vector throws here.
                lead = (EcgMultipleLead) response.getEcg_data().getMul_lead().elementAt(0);
                Log.i("Check", "Ecglead: " + lead.getEcglead());
                IsECGReceved = true;
                ((LppLifePlusActivity)getActivity()).isCurrentFragment = EcgPositionThreeFragment.class.getName();
                ((LppLifePlusActivity) getActivity()).ecgData.SetECGLeadData(lead.getEcglead(), response.getEcg_data(), response.getHr_data());

        }

        else if(response.getResponse_type()==BgReadingType.ResponseType.STT)
        {

            // This advances on any completion, whether or not a reading has been received. Counts
            // above 3 keep the previously recorded name, but position four is still shown.
            if(response.getStt_code()==Response.ResStatusCode.STT_MES_STEP_COMPLETED ){
                stepCount++;
                if(getActivity()!=null) {
                    if (stepCount == 1) {
                        ((LppLifePlusActivity) getActivity()).isCurrentFragment = EcgPositionThreeFragment.class.getName();
                    } else if (stepCount == 2) {
                        ((LppLifePlusActivity) getActivity()).isCurrentFragment = EcgPositionFourFragment.class.getName();
                    } else if (stepCount == 3) {
                        ((LppLifePlusActivity) getActivity()).isCurrentFragment = ECGGraphRepoFragment.class.getName();
                    }
                    Log.i("Arjun" + stepCount, "data:3 " + stepCount +((LppLifePlusActivity) getActivity()).isCurrentFragment);

                    ((LppLifePlusActivity) getActivity()).ECGMessageAcknowledgement();

                    ((LppLifePlusActivity) getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLECGPositionFourFragment, true, null);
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
