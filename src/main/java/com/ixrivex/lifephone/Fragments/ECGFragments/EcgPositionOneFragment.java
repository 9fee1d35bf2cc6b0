/*
 * Shows the first ECG placement step and handles device responses for it. STT responses switch the
 * image to measuring, and SRD responses are acknowledged and stored in the activity's ECGLeadData
 * by lead number. A step-completed status advances to the position-two fragment, but only after
 * some reading has set IsECGReceved. Otherwise, or when the response itself is null, it shows a
 * non-cancelable error dialog whose OK button stops ECG messages and returns home. The activity
 * must be an LppLifePlusActivity.
 */
package com.ixrivex.lifephone.Fragments.ECGFragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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

public class EcgPositionOneFragment extends Fragment implements OnLifePhonePlusEventListener{

    TextView ecgpositionone_tv;
    ImageView ecgstepone;
    /**
     * Counts step-completed statuses that arrive after a reading. Values 1 to 5 pick the fragment
     * name recorded in the activity.
     */
    private int stepCount=0;
    /**
     * Static, so it is shared with every other instance of this class and keeps its value between
     * measurements. Within this file it is only ever set to true.
     */
    public static boolean IsECGReceved=false;

    public EcgPositionOneFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewecg = inflater.inflate(R.layout.ecgpositiononefragment, container,false);

        ecgpositionone_tv=(TextView)viewecg.findViewById(R.id.ecgpositionone_tv);

        ecgstepone=(ImageView)viewecg.findViewById(R.id.ecgstepone);

        // Tablets take the button image from drawable resources and phones take it from mipmap
        // resources.
        if (getActivity().getResources().getBoolean(R.bool.is_tablet)) {
            ecgstepone.setImageResource(R.drawable.start_step_one_btn);
        } else {
            ecgstepone.setImageResource(R.mipmap.start_step_one_btn);
        }

        final SpannableStringBuilder sb = new SpannableStringBuilder();

        // Unlike the other steps, this text starts with an extra heading string before the HTML
        // title.
        sb.append(getResources().getString(R.string.Ecgsteponehead));
        // Title string is rendered as HTML
        sb.append(Html.fromHtml(getResources().getString(R.string.Ecgsteponetitle))).append("\n \n");
        sb.append(getResources().getString(R.string.Ecgstepone)).append(" ");
        // The image span covers just the trailing space appended above, so the trigger-button icon
        // is drawn there.
        sb.setSpan(new ImageSpan(getActivity(), R.mipmap.trigger_button), sb.length()-1, sb.length(), 0);
        sb.append(getResources().getString(R.string.Ecgsteponebreak));

        ecgpositionone_tv.setText(sb);
            
        return viewecg;
    }

    @Override
    public void onResponseEvent(Response response) {

        // A null response skips all handling and goes straight to the error dialog at the bottom.
        if(response!=null) {

            Log.i("Check", "EcgPositionOneFragment Responsetype: 1 " + response.getResponse_type());
            Log.i("Check", "EcgPositionOneFragment ResStatusCode: 1 " + response.getStt_code());

            // This runs for every STT response, including step-completed ones, before the branch
            // below is chosen.
            if (response.getResponse_type() == BgReadingType.ResponseType.STT) {
                ecgstepone.setImageResource(R.drawable.measuring_stepone);

            }

            if (response.getResponse_type() == BgReadingType.ResponseType.SRD) {

                ((LppLifePlusActivity) getActivity()).ECGMessageAcknowledgement();

                EcgMultipleLead lead;
                // The first multi-lead entry supplies the lead number used as the storage slot. A
                // missing ECG data object or an empty vector throws here.
                lead = (EcgMultipleLead) response.getEcg_data().getMul_lead().elementAt(0);
                IsECGReceved = true;
                ((LppLifePlusActivity)getActivity()).isCurrentFragment = EcgPositionOneFragment.class.getName();
                Log.i("Check", "Ecglead: " + lead.getEcglead());
                ((LppLifePlusActivity) getActivity()).ecgData.SetECGLeadData(lead.getEcglead(), response.getEcg_data(), response.getHr_data());


            } else if (response.getResponse_type() == BgReadingType.ResponseType.STT) {

                if (response.getStt_code() == Response.ResStatusCode.STT_MES_STEP_COMPLETED) {

                    // A completed step without any received reading counts as a failed
                    // measurement, so the user is not moved forward.
                    if(IsECGReceved) {
                        stepCount++;
                        if (getActivity() != null) {
                            // Example: the first counted completion records this fragment's name
                            // and the second records position two. Values above 5 leave the
                            // recorded name as it was. The position-two fragment is shown every
                            // time.
                            if (stepCount == 1) {
                                ((LppLifePlusActivity) getActivity()).isCurrentFragment = EcgPositionOneFragment.class.getName();
                            } else if (stepCount == 2) {
                                ((LppLifePlusActivity) getActivity()).isCurrentFragment = EcgPositionTwoFragment.class.getName();
                            } else if (stepCount == 3) {
                                ((LppLifePlusActivity) getActivity()).isCurrentFragment = EcgPositionThreeFragment.class.getName();
                            } else if (stepCount == 4) {
                                ((LppLifePlusActivity) getActivity()).isCurrentFragment = EcgPositionFourFragment.class.getName();
                            } else if (stepCount == 5) {
                                ((LppLifePlusActivity) getActivity()).isCurrentFragment = ECGGraphRepoFragment.class.getName();
                            }

                            ((LppLifePlusActivity) getActivity()).ECGMessageAcknowledgement();

                            ((LppLifePlusActivity) getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLECGPositionTwoFragment, true, null);
                            Log.i("check" + stepCount, "data:1 " + stepCount + ((LppLifePlusActivity) getActivity()).isCurrentFragment);
                        }
                    }else {
                        // The dialog cannot be dismissed by tapping outside or pressing back, so
                        // the user must press OK. OK stops ECG messages and shows home.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AlertDialogStyle);
                        builder.setTitle("ERROR :")
                                .setMessage(getResources().getString(R.string.notecg))
                                .setCancelable(false)

                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        ((LppLifePlusActivity)getActivity()).ECGMessageStop();
                                        ((LppLifePlusActivity) getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLHomeFragment, true, null);
                                        dialog.dismiss();

                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }

        }
        else{

            // Checked first because the dialog builder needs an attached activity. If the fragment
            // is detached, a null response does nothing.
            if(getActivity()!=null){

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AlertDialogStyle);
                builder.setTitle("ERROR :")
                        .setMessage(getResources().getString(R.string.notecg))
                        .setCancelable(false)

                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                ((LppLifePlusActivity)getActivity()).ECGMessageStop();
                                ((LppLifePlusActivity) getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLHomeFragment, true, null);
                                dialog.dismiss();

                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();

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
