/*
 * Takes one reading from the stored ESER device and uploads it. The extras PROCESS_FOR_USER (the
 * user's id) and FOR_HOST (the server, MainActivity.BAES_URL when empty) come from
 * AllUserActivity. The device sends the reading as one JSON object with DeviceResultData's keys;
 * it is wrapped in DeviceData and posted with EserService, then the screen closes with a result.
 */
package com.eserhealthcare.app4;

import Infrastructure.AppCommon;

import Service.DeviceData;
import Service.DeviceResultData;
import Service.EserService;
import Service.ResponseUpload;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.macroyau.blue2serial.BluetoothSerial;
import com.macroyau.blue2serial.BluetoothSerialListener;
import com.zalteren.smartlivingforstaff.MainActivity;
import com.zalteren.smartlivingforstaff.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * BluetoothSerial reports each connection state to these callbacks, which only update the status
 * text. onCreate connects, onBluetoothSerialRead parses and uploads the first reading that parses,
 * and onDestroy stops the link.
 */
public class ProcessingActivity extends AppCompatActivity implements BluetoothSerialListener {

    private BluetoothSerial bluetoothSerial;
    private TextView statusText;
    private String userId;
    private String host;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processing);
        statusText = (TextView) findViewById(R.id.processing_status);
        userId = getIntent().getStringExtra("PROCESS_FOR_USER");
        host = getIntent().getStringExtra("FOR_HOST");
        // A missing or empty FOR_HOST extra falls back to the default server.
        if (host == null || host.isEmpty()) {
            host = MainActivity.BAES_URL;
        }

        // Binds AppCommon's static getters to this context before the device address and token are
        // read.
        AppCommon.getInstance(this);
        bluetoothSerial = new BluetoothSerial(this, this);
        bluetoothSerial.setup();
        // Connects to the address that BluetoothActivity stored.
        bluetoothSerial.connect(AppCommon.getEserDeviceAddress());
    }

    @Override
    protected void onDestroy() {
        // Stops the serial link when the screen goes away, even after a successful read has
        // already stopped it.
        bluetoothSerial.stop();
        super.onDestroy();
    }

    @Override
    public void onBluetoothNotSupported() {
        statusText.setText(R.string.eser_bluetooth_not_supported);
    }

    @Override
    public void onBluetoothDisabled() {
        statusText.setText(R.string.eser_bluetooth_disabled);
    }

    @Override
    public void onBluetoothDeviceDisconnected() {
        statusText.setText(R.string.eser_disconnected);
    }

    @Override
    public void onConnectingBluetoothDevice() {
        statusText.setText(R.string.eser_connecting);
    }

    @Override
    public void onBluetoothDeviceConnected(String name, String address) {
        statusText.setText(R.string.eser_measuring);
    }

    @Override
    public void onBluetoothSerialRead(byte[] message) {
        DeviceResultData result;
        try {
            // The bytes are decoded with the platform default charset, and the whole JSON object
            // must arrive in one read. Malformed JSON throws JsonParseException. Gson returns null
            // for empty input, so both cases end in the null check.
            result = new Gson().fromJson(new String(message), DeviceResultData.class);
        } catch (JsonParseException e) {
            result = null;
        }
        // On a bad read the link stays open, so a later read can still succeed.
        if (result == null) {
            statusText.setText(R.string.eser_reading_error);
            return;
        }
        // Stopping after the first parsed reading keeps later reads from being uploaded as well.
        bluetoothSerial.stop();
        AppCommon.getInstance(this).setLastTestDateTime(System.currentTimeMillis());
        result.uid = userId;
        DeviceData data = new DeviceData();
        // The device id is the MAC address without colons, e.g. "00:11:22:AA:BB:CC" becomes
        // "001122AABBCC".
        data.id = AppCommon.getEserDeviceAddress().replace(":", "");
        data.type = "ESER";
        // ts is Unix time in whole seconds, e.g. 1700000000123 ms becomes "1700000000".
        data.ts = Long.toString(System.currentTimeMillis() / 1000);
        data.data = result;
        statusText.setText(R.string.eser_uploading);

        EserService service = new Retrofit.Builder().baseUrl(host)
                .addConverterFactory(GsonConverterFactory.create()).build().create(EserService.class);
        // The stored token goes with each upload. Retrofit on Android runs these callbacks on the
        // main thread, so they may touch views and finish.
        service.uploadEserData(AppCommon.getToken(), data).enqueue(new Callback<ResponseUpload>() {
            @Override
            public void onResponse(Call<ResponseUpload> call, Response<ResponseUpload> response) {
                // Retrofit gives a null body for a non-2xx reply. That case shows "error" and
                // returns RESULT_CANCELED.
                ResponseUpload res = response.body();
                Toast.makeText(ProcessingActivity.this, res != null ? res.name : "error", Toast.LENGTH_LONG).show();
                setResult(res != null ? RESULT_OK : RESULT_CANCELED);
                finish();
            }

            @Override
            public void onFailure(Call<ResponseUpload> call, Throwable t) {
                // Called for network errors and for replies that cannot be converted.
                Toast.makeText(ProcessingActivity.this, "Connection fail", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Nothing is written to the device, so this callback has nothing to do.
     */
    @Override
    public void onBluetoothSerialWrite(String message) {
    }
}
