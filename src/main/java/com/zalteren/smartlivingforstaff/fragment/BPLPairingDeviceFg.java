/*
 * Scans for nearby Bluetooth devices and lets the user pick one for the hosting BplMainActivityu.
 * onCreateView gets the default adapter and arms a timer that stops discovery and shows the
 * refresh button. It also registers mReceiver for discovery broadcasts and binds mDeviceList to a
 * DeviceListAdapter. onStart then starts discovery if Bluetooth is on. The receiver fills
 * mDeviceList, the list view shows it, and a tap hands the chosen device to the activity.
 * onDestroy unregisters the receiver and clears the timer, pairing with the registrations made in
 * onCreateView.
 */
package com.zalteren.smartlivingforstaff.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalteren.smartlivingforstaff.BplMainActivityu;
import com.zalteren.smartlivingforstaff.R;
import com.ixrivex.lifephone.Fragments.BluetoothFragments.DeviceListAdapter;

import java.util.ArrayList;

public class BPLPairingDeviceFg extends Fragment implements AdapterView.OnItemClickListener {
    private static final int REQUEST_ENABLE_BT = 1;
    ListView listViewPairedDevice;
    DeviceListAdapter mAdapter;
    ProgressBar progressBar;
    /**
     * Delay in milliseconds passed to postDelayed: 30000 gives 30 seconds before discovery is
     * cancelled and refresh reappears.
     */
    int scanIntervel = 30000;
    Button refresh;
    /**
     * The list adapter holds this same list, so changes show after notifyDataSetChanged. It holds
     * at most one device, because each match replaces the previous one.
     */
    public ArrayList<BluetoothDevice> mDeviceList = new ArrayList<>();
    Handler stopScanningHandler;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Runs on the main thread for each broadcast that matches the filter registered in
     * onCreateView. A discovery-start event is ignored, and a discovery-finish event cancels
     * discovery. A found device is kept only when its name contains ISPHRDV.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device;
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A state-change event carrying STATE_ON starts discovery; any other state is
                // ignored.
                int mode = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                if (mode == BluetoothAdapter.STATE_ON) {
                    BPLPairingDeviceFg.this.bluetoothAdapter.startDiscovery();
                }
            } else if (!BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    BPLPairingDeviceFg.this.bluetoothAdapter.cancelDiscovery();
                } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // A device may report no name. Treating that as an empty string keeps contains
                    // from seeing null and leaves the device out of the list.
                    String deviceName = device.getName() != null ? device.getName() : "";
                    if (deviceName.contains("ISPHRDV")) {
                        // Clearing first keeps a single entry. If two matching devices are found
                        // in turn, the list ends up holding only the second, so position 0 in
                        // onItemClick refers to the latest match.
                        BPLPairingDeviceFg.this.mDeviceList.clear();
                        BPLPairingDeviceFg.this.mDeviceList.add(device);
                        Toast.makeText(BPLPairingDeviceFg.this.getActivity(), "" + device.getName(), Toast.LENGTH_SHORT).show();
                        BPLPairingDeviceFg.this.mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pairingdevice, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        this.listViewPairedDevice = (ListView) view.findViewById(R.id.pairedlist);
        listViewPairedDevice.setOnItemClickListener(this);
        refresh = (Button) view.findViewById(R.id.refresh);
        // Refresh stays hidden until the scan timer fires, so the button cannot start a new scan
        // while one is running.
        refresh.setEnabled(false);
        refresh.setVisibility(View.GONE);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                refresh.setVisibility(View.GONE);
                refresh.setEnabled(false);
                // Each refresh fetches the adapter again and starts discovery only when enable
                // reports success. It then arms a new timer so the button returns after another
                // scan interval.
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter.enable()) {
                    bluetoothAdapter.startDiscovery();
                }
                StopScanningAfterDelay();
            }
        });
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no Bluetooth adapter, the user sees a notice and the host activity is asked to
        // finish.
        if (this.bluetoothAdapter == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            builder.setMessage(getResources().getString(R.string.bluetoothnotsupport)).setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            getActivity().finish();
        }
        // The timer is armed here even before any scan has begun, so the progress display ends
        // after scanIntervel regardless.
        StopScanningAfterDelay();

        // Listen for found devices and discovery start/finish
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // and Bluetooth turning on, which a refresh may have asked for
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The receiver is registered on the activity, not the fragment, so onDestroy unregisters
        // it through the activity as well.
        getActivity().registerReceiver(mReceiver, filter);
        this.mAdapter = new DeviceListAdapter(getActivity());
        // The adapter keeps this same list, which is why the receiver changes mDeviceList and then
        // notifies the adapter.
        mAdapter.setData(mDeviceList);
        listViewPairedDevice.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without an adapter the activity is already finishing.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            this.bluetoothAdapter.startDiscovery();
        }
    }

    /**
     * A new Handler binds to the calling thread's looper, so the runnable runs on the main thread,
     * where it may touch views. The runnable cancels discovery and swaps the progress bar for the
     * refresh button.
     */
    private void StopScanningAfterDelay() {
        stopScanningHandler = new Handler();
        stopScanningHandler.postDelayed(new Runnable() {
            public void run() {
                BPLPairingDeviceFg.this.bluetoothAdapter.cancelDiscovery();
                progressBar.setVisibility(View.GONE);
                refresh.setVisibility(View.VISIBLE);
                refresh.setEnabled(true);
            }
        }, this.scanIntervel);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes mDeviceList directly, matching the adapter's data set.
        BluetoothDevice device = this.mDeviceList.get(position);
        System.out.println("Debug click");
        ((BplMainActivityu) getActivity()).onBluetoothDeviceSelected(device);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(this.mReceiver);
        // A null token removes every pending callback and message of this handler.
        this.stopScanningHandler.removeCallbacksAndMessages(null);
        this.bluetoothAdapter = null;
        this.stopScanningHandler = null;
        super.onDestroy();
    }
}
