/*
 * Activity built on LppLifePlusActivity that calls the inherited SaveUserInfo after creation and
 * after every configuration change, and locks the screen to portrait both times. Fragment
 * attachments are logged to standard output before being passed on.
 */
package com.zalteren.smartlivingforstaff;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixrivex.lifephone.Activitiy.LppLifePlusActivity;

public class BplActivity extends LppLifePlusActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SaveUserInfo();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        System.out.println("Debug attach " + fragment.getClass().getName());
        super.onAttachFragment(fragment);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The same steps as in onCreate are repeated here, because this activity receives
        // configuration changes through this callback.
        SaveUserInfo();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
