/*
 * Last step of an ECG run. Symptoms and comments go on LppLifePlusActivity, and the ECG record is
 * written as a timestamped XML file on external storage. The file name is then passed to
 * ECGLastFragment under "FileName". Navigation happens even when writing fails.
 */
package com.ixrivex.lifephone.Fragments.ECGFragments;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixrivex.lifephone.Activitiy.LppLifePlusActivity;
import com.ixrivex.lifephone.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Symptoms and comments for an ECG run; done saves the ECG XML in /LppAider and shows that record.
 */
public class ECGFeelingsFragment extends Fragment {

    EditText ecgsymptoms_et, ecgcomments_et;
    FancyButton ecgfeelings_done_bt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ecgfeelings, container, false);
        ecgsymptoms_et = (EditText) view.findViewById(R.id.ecgsymptoms_et);
        ecgcomments_et = (EditText) view.findViewById(R.id.ecgcomments_et);
        ecgfeelings_done_bt = (FancyButton) view.findViewById(R.id.ecgfeelings_done_bt);

        ecgfeelings_done_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LppLifePlusActivity activity = (LppLifePlusActivity) getActivity();
                // Both texts are set on the activity before GetEcgdataObjectToXML is called.
                activity.Symptoms = ecgsymptoms_et.getText().toString();
                activity.EcgComments = ecgcomments_et.getText().toString();
                File dir = new File(Environment.getExternalStorageDirectory() + "/LppAider");
                dir.mkdirs();
                // The name is built once, so the file written and the name passed on are the same.
                String fileName = "ECG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".xml";
                try {
                    FileWriter writer = new FileWriter(new File(dir, fileName));
                    writer.write(activity.GetEcgdataObjectToXML());
                    writer.close();
                } catch (IOException e) {
                    // A write failure is only logged. ECGLastFragment still gets the name of a
                    // file that may not exist.
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                // ECGLastFragment gets the file through the "FileName" key.
                bundle.putString("FileName", fileName);
                activity.ShowFragment(LppLifePlusActivity.BPLFragment.ECGLastFragment, true, bundle);
            }
        });
        return view;
    }
}
