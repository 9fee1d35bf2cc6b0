/*
 * Shows the latest glucose reading stored in the activity, with the current date and time, and
 * lets the user mark it as fasting, post or random before going on. A reading outside 10 to 600
 * brings up an alert whose OK returns home. In calibration mode the three meal-timing boxes are
 * hidden. One button opens the graph report, the other passes the chosen timing to the feelings
 * screen.
 */
package com.ixrivex.lifephone.Fragments.BloodGlucoseFragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixrivex.lifephone.Activitiy.LppLifePlusActivity;
import com.ixrivex.lifephone.R;

import java.text.DateFormat;
import java.util.Date;

import mehdi.sakout.fancybuttons.FancyButton;

public class BGReportFragment extends Fragment {

    FancyButton bggraph_done_iv,getbgreports_bt;
    TextView bgreading_tv,date_tv;
    CheckBox Fasting,Post,Random;
    /**
     * Boxed Double; the range test below unboxes it, so a null reading would throw there.
     */
    Double data=null;
    /**
     * Starts empty and is only set by the done button when one of the boxes is checked.
     */
    String position="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bloodglucosereport, container, false);
        bggraph_done_iv=(FancyButton)view.findViewById(R.id.bggraph_done_iv);
        getbgreports_bt=(FancyButton)view.findViewById(R.id.getbgreports_bt);
        bgreading_tv=(TextView)view.findViewById(R.id.bgreading_tv);
        date_tv=(TextView)view.findViewById(R.id.date_tv);
        Fasting=(CheckBox)view.findViewById(R.id.checkBox1);
        Post=(CheckBox)view.findViewById(R.id.checkBox2);
        Random=(CheckBox)view.findViewById(R.id.checkBox3);

            // Relies on the second position screen having called SetBgData before this view is
            // created.
            data=((LppLifePlusActivity)getActivity()).GetBgData().getBg_reading();
            bgreading_tv.setText(String.valueOf(data));

            // Both ends are inclusive: 10.0 and 600.0 pass, while 9.9 or 600.1 shows the
            // out-of-range alert, which cannot be cancelled and returns home on OK.
            if(data>=10.0 && data<=600.0)
            {
                bgreading_tv.setText(String.valueOf(data));
            }
            else
            {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(getActivity(),R.style.AlertDialogStyle);
                builder.setMessage(getResources().getString(R.string.outofrange))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                                ((LppLifePlusActivity)getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLHomeFragment,true,null);                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }

        // Uses the device time when the view is created, in the default locale's date-time format,
        // not a time taken from the reading.
        String currentDateTime = DateFormat.getDateTimeInstance().format(new Date());
        date_tv.setText(currentDateTime);

        // When hidden, no box can be checked, so the done button sends an empty position.
        if(((LppLifePlusActivity)getActivity()).isBGCalibration)
        {
            Fasting.setVisibility(View.GONE);
            Post.setVisibility(View.GONE);
            Random.setVisibility(View.GONE);
        }
        else {
            Fasting.setVisibility(View.VISIBLE);
            Post.setVisibility(View.VISIBLE);
            Random.setVisibility(View.VISIBLE);
        }


        getbgreports_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((LppLifePlusActivity)getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLBGGRaphReport,true,null);
            }
        });

        bggraph_done_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // Boxes are tested in the order fasting, post, random, so if fasting and random are
              // both checked the fasting string is sent.
              if(Fasting.isChecked())
              {
                  position=getResources().getString(R.string.fasting);
              }
              else if(Post.isChecked())
              {
                  position=getResources().getString(R.string.post);
              }
              else if(Random.isChecked())
              {
                  position=getResources().getString(R.string.random);

              }

                // The feelings screen receives the timing under the key "position".
                Bundle bundle=new Bundle();
                bundle.putString("position",position);

                ((LppLifePlusActivity)getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLBloodGlucoseFeelingsFragment, true,bundle);
            }

        });

        return view;
    }
}
