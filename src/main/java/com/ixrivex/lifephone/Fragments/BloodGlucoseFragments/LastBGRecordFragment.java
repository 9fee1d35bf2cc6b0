/*
 * Displays a past glucose record from string arguments: user details, the reading value, comments
 * and symptoms. Views are bound in onCreateView and filled in onActivityCreated, which the
 * framework calls after the view exists.
 */
package com.ixrivex.lifephone.Fragments.BloodGlucoseFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrivex.lifephone.R;

public class LastBGRecordFragment extends Fragment {

    TextView bgreading_tv, comments, symptoms, userDetails;

    /**
     * Sets no arguments; the caller must call setArguments, otherwise onActivityCreated leaves the
     * texts as the layout defines them.
     */
    public static LastBGRecordFragment newInstance() {
        LastBGRecordFragment f = new LastBGRecordFragment();
        return f;
    }

    @Override
    public
    @Nullable
    View onCreateView(
            LayoutInflater inflater,
            @Nullable
            ViewGroup container,
            @Nullable
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.last_bg_rec, container, false);
        bgreading_tv = (TextView) view.findViewById(R.id.bgreading_tv);
        comments = (TextView) view.findViewById(R.id.comments);
        symptoms = (TextView) view.findViewById(R.id.symptoms);
        userDetails = (TextView) view.findViewById(R.id.userDetails);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle mArgs = getArguments();
        // A missing key makes Bundle.getString return null, which string concatenation prints as
        // "null".
        if (mArgs != null) {
            // With UserName "A", Age "30", Gender "M" and UserId "7" this shows "User Details :-
            // A,30Y M, 7".
            userDetails.setText("User Details :- " + mArgs.getString("UserName") + "," + mArgs.getString("Age") + "Y " + mArgs.getString("Gender") + ", " + mArgs.getString("UserId"));
            bgreading_tv.setText("" + mArgs.getString("Value"));
            comments.setText("BG Comments :- " + mArgs.getString("Comments"));
            symptoms.setText("Symptoms :- " + mArgs.getString("Symptoms"));

        }

    }

}
