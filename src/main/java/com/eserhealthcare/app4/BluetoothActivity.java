/*
 * Lets the user choose the ESER device among the bonded Bluetooth devices. A tap stores the
 * device's address and the device itself (its row: name and address) in AppCommon and closes the
 * screen with RESULT_OK.
 */
package com.eserhealthcare.app4;

import Infrastructure.AppCommon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalteren.smartlivingforstaff.R;

import java.util.ArrayList;
import java.util.List;

public class BluetoothActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth);

        // getDefaultAdapter returns null on hardware without Bluetooth. Then no rows are built and
        // the empty view is shown.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final List<BluetoothDevice> devices = new ArrayList<>();
        if (adapter != null && adapter.getBondedDevices() != null) {
            devices.addAll(adapter.getBondedDevices());
        }
        // Rows are built in the same order as devices, so a list position indexes both lists.
        final List<String> rows = new ArrayList<>();
        for (BluetoothDevice device : devices) {
            rows.add(device.getName() + "\n" + device.getAddress());
        }

        ListView list = (ListView) findViewById(R.id.bluetooth_device_list);
        TextView empty = (TextView) findViewById(R.id.bluetooth_no_device);
        // The empty view replaces the list while there are no rows.
        list.setEmptyView(empty);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BluetoothDevice device = devices.get(position);
                // The row text (name, newline, address) is stored before the address. Calling
                // getInstance here binds AppCommon's static setters to this activity's preferences
                // first. A bonded device's address is not empty, so setEserDeviceAddress keeps the
                // device object just written. An empty address would remove it.
                AppCommon.getInstance(BluetoothActivity.this).setDeviceObject(rows.get(position));
                AppCommon.setEserDeviceAddress(device.getAddress());
                // RESULT_OK tells the caller that a device was chosen and stored. Leaving with
                // back gives no result.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
