/*
 * Empty base activity, so subclasses inherit only AppCompatActivity behaviour.
 */
package com.ixrivex.lifephone.Activitiy;

import android.support.v7.app.AppCompatActivity;

public class LppBaseActivity extends AppCompatActivity {

}
