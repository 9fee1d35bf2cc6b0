/*
 * Serves a device list for a ListView. Each row uses the platform two-line layout, with the name
 * on the first line and the address on the second.
 */
package com.ixrivex.lifephone.Fragments.BluetoothFragments;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of found Bluetooth devices, each showing the device name and address.
 */
public class DeviceListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 before setData.
     */
    private List<BluetoothDevice> data = new ArrayList<>();

    public DeviceListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<BluetoothDevice> data) {
        // Replaces the list reference only. The caller must call notifyDataSetChanged for the list
        // to redraw.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, since devices carry no numeric id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one. simple_list_item_2 provides the text1 and text2
        // views.
        View row = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        BluetoothDevice device = data.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(device.getName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(device.getAddress());
        return row;
    }
}
