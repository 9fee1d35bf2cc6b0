/*
 * Screen that registers a device under a fixed domain. The spinner choice sets the numeric type,
 * the gateway fields show only for type 7, and Register checks the form, builds a DeviceCreate and
 * posts it through MyService. onCreate must run first, because it binds the views, creates the
 * service and the owner, and fixes the category that Register later sends. The extra
 * FROM_AIDER_PAGE picks the starting type and the category. A blocking progress dialog covers the
 * request, and the screen closes once any server response arrives while it is still alive.
 */
package com.zalteren.smartlivingforstaff;

import Infrastructure.AppCommon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalteren.smartlivingforstaff.model.DeviceCreate;
import com.zalteren.smartlivingforstaff.model.Owner;
import com.zalteren.smartlivingforstaff.model.ResponseService;
import com.zalteren.smartlivingforstaff.service.MyRetrofit;
import com.zalteren.smartlivingforstaff.service.MyService;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddDeviceActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.domain_title)
    TextView mTitle;
    @BindView(R.id.type_spinner)
    Spinner mType;
    @BindView(R.id.gateway_layout)
    LinearLayout mGatewayLayout;
    @BindView(R.id.input_gateway_acc)
    AutoCompleteTextView mGatewayAcc;
    @BindView(R.id.input_gateway_pass)
    AutoCompleteTextView mGatewayPass;
    @BindView(R.id.input_gateway_client)
    AutoCompleteTextView mGatewayClient;
    @BindView(R.id.input_device_id)
    AutoCompleteTextView mDeviceId;
    @BindView(R.id.input_device_name)
    AutoCompleteTextView mDeviceName;
    @BindView(R.id.input_date_create)
    AutoCompleteTextView mDateCreate;
    @BindView(R.id.input_address)
    AutoCompleteTextView mAddress;
    @BindView(R.id.input_phone)
    AutoCompleteTextView mPhone;

    /**
     * True when the FROM_AIDER_PAGE extra was set; it decides the starting type and category in
     * onCreate.
     */
    private boolean fromAider;
    /**
     * Numeric device type sent to the server; it equals the spinner position, so it is the index
     * into allType.
     */
    private int dType;
    /**
     * Category sent with the device: 1 when opened from the aider page, 2 otherwise. Later spinner
     * changes never alter it.
     */
    private int category;
    private ProgressDialog progressDialog;

    /**
     * Every device registered from this screen is sent with this domain id.
     */
    private String domainId = "59aeaf563a515b1aa6461f85";
    /**
     * Shown as the toolbar title.
     */
    private String domainName = "เทศบาลแสนสุข";
    /**
     * Spinner labels whose positions double as type codes; for example, Wristband_A1 is 1 and
     * Gateway is 7. Reordering this array changes the codes that are sent.
     */
    private String[] allType = {"Unknown",
            "Wristband_A1",
            "Wristband_A2",
            "Wireless_Button",
            "Sensor_Hub_Temp",
            "Sensor_Hub_Gas",
            "IP_Camera",
            "Gateway",
            "Eser"};

    private Owner owner;

    private MyService mService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_devices);

        ButterKnife.bind(this);

        // The dialog cannot be cancelled, so the user waits until a callback dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");

        Intent intent = getIntent();
        fromAider = intent.getBooleanExtra("FROM_AIDER_PAGE", false);

        // This placeholder is always overwritten by one of the two branches below.
        category = 0;

        setSupportActionBar(toolbar);
        // Show back button
        getSupportActionBar().setTitle("Add Device");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation arrow closes the screen without saving anything.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitle.setText(domainName);

        mService = MyRetrofit.createRestApi();
        ArrayAdapter<String> devicesAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, allType);
        mType.setAdapter(devicesAdapter);

        // The aider path starts on Wristband_A1 with the gateway fields hidden; the other path
        // starts on Gateway with them shown. dType is set here as well, because the listener is
        // attached only afterwards.
        if (fromAider) {
            mType.setSelection(1, false);
            mGatewayLayout.setVisibility(View.GONE);
            dType = 1;
            category = 1;
        } else {
            mType.setSelection(7, false);
            mGatewayLayout.setVisibility(View.VISIBLE);
            dType = 7;
            category = 2;
        }

        // Keeps the gateway section visible only while position 7 is selected, and tracks the
        // chosen position as dType.
        mType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == 7) {
                    mGatewayLayout.setVisibility(View.VISIBLE);
                }
                else {
                    mGatewayLayout.setVisibility(View.GONE);
                }
                dType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Today's date is formatted as a four-digit year, then month and day, joined by hyphens;
        // it fills the date field and both owner dates.
        Date date = new Date();
        SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy-MM-dd");
        mDateCreate.setText(fmtOut.format(date));
        // The owner always goes with id xx and a start and end of the same day.
        owner = new Owner();
        owner.id = "xx";
        owner.start = fmtOut.format(date);
        owner.end = fmtOut.format(date);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The fields are checked top to bottom; the first empty one gets an error and stops the
     * submit, so only one error shows at a time.
     */
    @OnClick(R.id.but_register)
    public void Register(){
        // The gateway credentials are required only while the spinner is on Gateway; for other
        // types they are ignored and never sent.
        if(mType.getSelectedItemPosition() == 7) { //Gateway
            if(mGatewayAcc.getText().toString().isEmpty()) {
                mGatewayAcc.setError("This field is required.");
                return;
            }
            else if(mGatewayPass.getText().toString().isEmpty()) {
                mGatewayPass.setError("This field is required.");
                return;
            }
            else if(mGatewayClient.getText().toString().isEmpty()) {
                mGatewayClient.setError("This field is required.");
                return;
            }
        }

        if(mDeviceId.getText().toString().isEmpty()) {
            mDeviceId.setError("This field is required.");
            return;
        }
        else if(mDeviceName.getText().toString().isEmpty()) {
            mDeviceName.setError("This field is required.");
            return;
        }
        else if(mAddress.getText().toString().isEmpty()) {
            mAddress.setError("This field is required.");
            return;
        }
        else if(mPhone.getText().toString().isEmpty()) {
            mPhone.setError("This field is required.");
            return;
        }

        // lastActive comes from the date field's current text, so any edit to that field is sent
        // as typed.
        DeviceCreate deviceCreate = new DeviceCreate();
        deviceCreate.domaId = domainId;
        deviceCreate.deviId = mDeviceId.getText().toString();
        deviceCreate.type = dType;
        deviceCreate.name = mDeviceName.getText().toString();
        deviceCreate.config = "";
        deviceCreate.properties = "";
        deviceCreate.lastActive = mDateCreate.getText().toString();
        deviceCreate.status = 1;
        deviceCreate.category = category;
        deviceCreate.owner = owner;

        // Shown before the async call and dismissed in both callbacks.
        progressDialog.show();

        Call<ResponseService> call;
        call = mService.createDevice(AppCommon.getToken(), deviceCreate);

        // Retrofit runs the request off the main thread and delivers these callbacks on the main
        // thread, so the UI calls inside them are allowed.
        call.enqueue(new Callback<ResponseService>() {
            @Override
            public void onResponse(Call<ResponseService> call, Response<ResponseService> response) {
                // The activity may be gone by the time the reply arrives. In that case nothing is
                // touched and the dialog is left alone.
                if(!isDestroyed()) {
                    ResponseService res = response.body();
                    // The body is null when the server answers with an error status, and its
                    // statusCode is not 200 when the server refuses the device: both are told as a
                    // failure, and the form stays open.
                    if (res != null) {
                        System.out.println("Response msg " + res.message);
                        System.out.println("Response msstatusCode " + res.statusCode);
                        System.out.println("Response data " + res.data);
                    } else {
                        System.out.println("Response null");
                    }

                    progressDialog.dismiss();
                    if (res == null || res.statusCode != 200) {
                        Toast.makeText(AddDeviceActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Toast.makeText(AddDeviceActivity.this, "Success", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseService> call, Throwable t) {
                // Network or conversion errors land here; the screen stays open with the form
                // intact so the user can submit again. A screen already gone is left alone.
                System.out.println("Response onFailure ");
                if (isDestroyed())
                    return;

                progressDialog.dismiss();
                Toast.makeText(AddDeviceActivity.this, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
