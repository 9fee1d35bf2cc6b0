/*
 * Shows the second ECG placement step and reacts to device responses relayed through the host
 * activity, which must be an LppLifePlusActivity because the response and disconnect callbacks
 * cast to it. onCreateView inflates the layout, picks the step image by the tablet flag and builds
 * instruction text with an inline trigger icon. In onResponseEvent, an STT response switches the
 * image to its measuring form. An SRD response acknowledges the message, hands the first lead's
 * data to the activity's ecgData and sets the static received flag. An STT step-completed status
 * counts the step, records the current fragment name, acknowledges and shows the position-three
 * screen. A disconnect returns to the home screen.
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

public class EcgPositionTwoFragment extends Fragment implements OnLifePhonePlusEventListener{

    TextView ecgpositiontwo_tv;
    /**
     * Counts step-completed statuses seen by this instance; counts 1 to 4 choose the fragment name
     * stored in isCurrentFragment, and higher counts leave that name unchanged but still navigate.
     */
    private int stepCount = 0;
    /**
     * Static, so every instance shares it; this class only ever sets it to true, when SRD data
     * arrives.
     */
    public static boolean IsECGReceved=false;
    ImageView ecgsteptwo;
    public EcgPositionTwoFragment() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v  = inflater.inflate(R.layout.ecgpositiontwofragment, container, false);
        ecgpositiontwo_tv = (TextView)v.findViewById(R.id.ecgpositiontwo_tv);
        ecgsteptwo=(ImageView)v.findViewById(R.id.ecgsteptwo);
        if (getActivity().getResources().getBoolean(R.bool.is_tablet)) {
            ecgsteptwo.setImageResource(R.drawable.start_step_two_btn);
        }
        else {
            ecgsteptwo.setImageResource(R.mipmap.start_step_two_btn);
        }
        SpannableStringBuilder str = new SpannableStringBuilder();

        str.append(Html.fromHtml(getResources().getString(R.string.Ecgsteptwotitle))).append("\n \n");
        // Java evaluates the append chain before the setSpan arguments, so the range
        // str.length()-1 to str.length() covers exactly the space just appended, and the trigger
        // icon is drawn in its place.
        str.append(getResources().getString(R.string.Ecgsteptwo)).append(" ").setSpan(new ImageSpan(getActivity(), R.mipmap.trigger_button), str.length()-1, str.length(), 0);
        str.append(getResources().getString(R.string.Ecgsteptwobreak));

        ecgpositiontwo_tv.setText(str);

        return v;
    }

    @Override
    public void onResponseEvent(Response r) {
        Log.i("Check","EcgPositionTwoFragment Responsetype: 2 "+r.getResponse_type());
        Log.i("Check", "EcgPositionOneFragment ResStatusCode: 2 "+r.getStt_code());
        // An STT response that is also a step completion passes this check and the else-if below,
        // so the image changes before navigation happens.
        if(r.getResponse_type()==BgReadingType.ResponseType.STT ){
            ecgsteptwo.setImageResource(R.drawable.measuring_steptwo);
        }
        if(r.getResponse_type()==BgReadingType.ResponseType.SRD){
            ((LppLifePlusActivity)getActivity()).ECGMessageAcknowledgement();
            // Only the first entry of the multi-lead collection is read; its lead value is passed
            // along with the full ECG and heart-rate data.
            EcgMultipleLead ecgMultiLead=(EcgMultipleLead) r.getEcg_data().getMul_lead().elementAt(0);
            IsECGReceved=true;
            Log.i("Check","Ecglead: "+ecgMultiLead.getEcglead());
            ((LppLifePlusActivity) getActivity()).ecgData.SetECGLeadData(ecgMultiLead.getEcglead(),r.getEcg_data(),r.getHr_data());
        }else if(r.getResponse_type()==BgReadingType.ResponseType.STT && r.getStt_code()== Response.ResStatusCode.STT_MES_STEP_COMPLETED){
            stepCount = stepCount + 1;

            // The count grows even when the fragment is detached, so a completion arriving without
            // an activity still advances stepCount.
            if(getActivity()!=null)
            {
            if(stepCount==1){
                ((LppLifePlusActivity)getActivity()).isCurrentFragment=EcgPositionTwoFragment.class.getName();
            }else if(stepCount==2){
                ((LppLifePlusActivity)getActivity()).isCurrentFragment=EcgPositionThreeFragment.class.getName();
            }else if(stepCount==3){
                ((LppLifePlusActivity)getActivity()).isCurrentFragment=EcgPositionFourFragment.class.getName();
            }else if(stepCount==4){
                ((LppLifePlusActivity)getActivity()).isCurrentFragment=ECGGraphRepoFragment.class.getName();
            }
            Log.i("Jordan"+stepCount,"data:2 "+stepCount+((LppLifePlusActivity)getActivity()).isCurrentFragment);
                ((LppLifePlusActivity)getActivity()).ECGMessageAcknowledgement();
                ((LppLifePlusActivity)getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLECGPositionThreeFragment,true,null);
            }
        }
    }

    @Override
    public void DeviceDisconected() {
        // A NullPointerException from the navigation call is logged instead of being propagated.
        try{
            if(getActivity()!=null){
                ((LppLifePlusActivity)getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLHomeFragment,true,null);
            }
        }catch (NullPointerException ne){
            Log.i("Check",""+ne.toString());
        }
    }
}
