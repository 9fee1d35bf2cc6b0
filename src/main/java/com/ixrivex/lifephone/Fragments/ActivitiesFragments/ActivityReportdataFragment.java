/*
 * Shows the strings that ActivityReportFragment stored from the last reply before stop. It reuses
 * showData, so its layout must hold the same five view ids.
 */
package com.ixrivex.lifephone.Fragments.ActivitiesFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrivex.lifephone.Activitiy.LppLifePlusActivity;
import com.ixrivex.lifephone.R;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Summary of the stopped activity run; next opens the feelings screen.
 */
public class ActivityReportdataFragment extends Fragment {

    FancyButton reportdatanext_bt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_reportdata, container, false);
        ActivityReportFragment.showData(view, (LppLifePlusActivity) getActivity());
        reportdatanext_bt = (FancyButton) view.findViewById(R.id.reportdatanext_bt);
        // Next opens the feelings screen, which writes the activity XML.
        reportdatanext_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LppLifePlusActivity) getActivity()).ShowFragment(LppLifePlusActivity.BPLFragment.BPLActivityFeelingsFragment, true, null);
            }
        });
        return view;
    }
}
