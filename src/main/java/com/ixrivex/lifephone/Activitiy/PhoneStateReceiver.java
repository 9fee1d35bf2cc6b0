package com.ixrivex.lifephone.Activitiy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneStateReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // PHONE_STATE is fired whenever phone state changes(dialling, ringing, wake up devices etc.) The state extra contains the following values.
            // EXTRA_STATE_RINGING is when a call comes in.
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                // There is an incoming call
                Log.i("Check","Ringing ");
            }

            // EXTRA_STATE_OFFHOOK is when a call / dial operation is going on
            if(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                // Phone is on either dialling or receiving call
                context.sendBroadcast(new Intent("Phone Call"));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
