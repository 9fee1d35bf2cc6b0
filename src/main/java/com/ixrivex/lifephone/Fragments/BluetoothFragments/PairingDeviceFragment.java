/*
 * Reuses the base pairing screen and sends the tapped device to
 * LppLifePlusActivity.onBluetoothDeviceSelected.
 */
package com.ixrivex.lifephone.Fragments.BluetoothFragments;

import android.view.View;
import android.widget.AdapterView;

import com.ixrivex.lifephone.Activitiy.LppLifePlusActivity;
import com.zalteren.smartlivingforstaff.fragment.BPLPairingDeviceFg;

/**
 * The pairing screen of BPLPairingDeviceFg, handing the tapped device to LppLifePlusActivity.
 */
public class PairingDeviceFragment extends BPLPairingDeviceFg {

    /**
     * The position indexes the base class's mDeviceList.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ((LppLifePlusActivity) getActivity()).onBluetoothDeviceSelected(mDeviceList.get(position));
    }
}
