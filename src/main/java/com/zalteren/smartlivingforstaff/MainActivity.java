/*
 * Home screen that routes button taps to the notice, device list and user screens, with menu
 * options to sign out or forget the paired wristband. On create, it may replace the static base
 * address with a host saved through MyUtils, so later readers get the chosen host. The aider and
 * gateway buttons open the same list activity and differ only in the TYPE extra they send.
 */
package com.zalteren.smartlivingforstaff;

import Infrastructure.AppCommon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.lang.reflect.Method;
import java.util.Set;

public class MainActivity extends AppCompatActivity {
    /**
     * Static and mutable: it is replaced in onCreate when a saved host is set, and every reader in
     * the process sees the change.
     */
    public static String BAES_URL="https://api.service.example/v1/";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        // First set title to toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);

        // Use the saved host if one is set
        String host=MyUtils.getHost(this);
        // An empty saved host keeps the current value; any other string replaces it unchanged.
        if(!host.isEmpty()) BAES_URL=host;
    }

    @OnClick(R.id.but_general)
    public void testAction(){
        Intent intent = new Intent(this, NoticeActivity.class);
        // Both notice buttons open NoticeActivity and differ only in the ACTION_FROM extra.
        intent.putExtra("ACTION_FROM","eser");
        startActivity(intent);
    }

    @OnClick(R.id.but_register_visit)
    public void aiderRegisterAction(){
        Intent intent = new Intent(this, ListItemViewActivity.class);
        intent.putExtra("TYPE","aider");
        startActivity(intent);
    }

    @OnClick(R.id.but_visitors)
    public void gatewayRegisterAction(){
        Intent intent = new Intent(this, ListItemViewActivity.class);
        intent.putExtra("TYPE","gateway");
        startActivity(intent);
    }

    @OnClick(R.id.but_chat)
    public void openBplAction(){
        Intent intent = new Intent(this, NoticeActivity.class);
        intent.putExtra("ACTION_FROM","bpl");
        startActivity(intent);
    }

    @OnClick(R.id.but_administrator)
    public void userAction(){
        Intent intent = new Intent(this, AllUserActivity.class);
        startActivity(intent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        boolean val=false;
        int id = item.getItemId();

        if (id == R.id.action_signout) {
            // Gets the AppCommon instance with this context before its static setters run.
            AppCommon.getInstance(MainActivity.this);
            // Sign-out clears the stored user id and login flag, opens the login screen, then
            // finishes this activity so back does not return here.
            AppCommon.setUserId("");
            AppCommon.setIsUserLogIn(false);
            Intent callMain =new Intent(MainActivity.this, LoginActivity.class);
            startActivity(callMain);
            finish();
            val= true;
        } else if (id == R.id.action_reset) {
            // try to unpair to eser device
            String eserAddress = AppCommon.getEserDeviceAddress();
            AppCommon.setEserDeviceAddress("");
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            for(BluetoothDevice bt : pairedDevices) {
                // Only the bonded device whose address equals the stored one is unbonded.
                // removeBond is looked up and called through reflection; any exception is printed
                // and the loop continues.
                if(bt.getAddress().equals(eserAddress)){
                    try {
                        Method m = bt.getClass()
                                .getMethod("removeBond", (Class[]) null);
                        m.invoke(bt, (Object[]) null);
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                }
            }
        }

        // Sign-out returns true; every other item, including reset, is passed to the superclass.
        if(val){
            return val;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
