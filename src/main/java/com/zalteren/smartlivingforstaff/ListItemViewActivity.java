/*
 * Shows either gateway or wristband devices, chosen by the TYPE extra, in a searchable list backed
 * by ItemViewAdapter. Each time the activity starts, it fetches the full list from the REST
 * service, keeps it in allDevicesData and builds a new adapter. Typing in the search box filters
 * that list by name or device id and pushes the result into the adapter. Tapping a gateway row
 * shows fields already in the list. Tapping a wristband row asks the service for that device's
 * details and falls back to the list entry when the reply is empty or the call fails.
 */
package com.zalteren.smartlivingforstaff;

import Infrastructure.AppCommon;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalteren.smartlivingforstaff.model.AllDevices;
import com.zalteren.smartlivingforstaff.model.MyDevice;
import com.zalteren.smartlivingforstaff.model.ResponseChange;
import com.zalteren.smartlivingforstaff.service.MyRetrofit;
import com.zalteren.smartlivingforstaff.service.MyService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListItemViewActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Button skipBut;
    private FloatingActionButton mAddBut;
    private ItemViewAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * A spinner shown while the device list loads. The success callback dismisses it only while
     * the activity is not destroyed; the failure callback always does.
     */
    private ProgressDialog progressDialog;

    private EditText mSearchView;
    private ImageView searchIcon, searchClear;
    private TextView searchHint;
    /**
     * The latest search box text, kept current by the text watcher.
     */
    private String textSearch="";
    private MyService mService;
    /**
     * The rows currently given to the adapter: either the full list itself or a filtered copy of
     * it.
     */
    private List<MyDevice> devices=new ArrayList<>();
    /**
     * The full unfiltered list from the last successful load; every search result is built from
     * it.
     */
    private List<MyDevice> allDevicesData=new ArrayList<>();
    /**
     * Set only in onCreate from the TYPE extra. It is read by onStart to pick the endpoint and by
     * the add button to pick the extra it sends.
     */
    private boolean isGatewayView=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so a back press or an outside touch cannot dismiss the spinner while a
        // load is pending.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        // Set up the toolbar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Show back arrow
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String type=getIntent().getStringExtra("TYPE");
        // Only the exact value "gateway" selects the gateway view; a missing or different TYPE,
        // such as "aider", gives the wristband view.
        if(type!=null && type.equals("gateway")) {
            isGatewayView=true;
            getSupportActionBar().setTitle("Gateway");
        } else {
            getSupportActionBar().setTitle("Aider");
        }

        skipBut = (Button) findViewById(R.id.but_skip);
        // The skip and add buttons are hidden on this screen; the add button's listener is still
        // wired but cannot be tapped while the button is gone.
        skipBut.setVisibility(View.GONE);
        mSearchView=(EditText) findViewById(R.id.search_edt);
        searchIcon=(ImageView)findViewById(R.id.search_icon);
        searchHint=(TextView) findViewById(R.id.search_hint) ;
        searchClear=(ImageView)findViewById(R.id.search_clear);
        // The text is cleared and the idle search state is set before the watcher is attached, so
        // no search runs here.
        mSearchView.setText("");
        searchIcon.setVisibility(View.VISIBLE);
        searchHint.setVisibility(View.VISIBLE);
        searchClear.setVisibility(View.INVISIBLE);
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-filters the list. An empty box shows the icon and hint; any text
                // hides them and shows the clear button instead.
                textSearch = s.toString();
                if (textSearch.isEmpty()) {
                    searchIcon.setVisibility(View.VISIBLE);
                    searchHint.setVisibility(View.VISIBLE);
                    searchClear.setVisibility(View.INVISIBLE);
                }else {
                    searchIcon.setVisibility(View.INVISIBLE);
                    searchHint.setVisibility(View.INVISIBLE);
                    searchClear.setVisibility(View.VISIBLE);
                }
                searchDevice(textSearch);
            }
        });
        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which restores the idle icons and the full
                // list.
                mSearchView.setText("");
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // One service instance is created per activity and reused for both list and detail calls.
        mService= MyRetrofit.createRestApi();

        mAddBut = (FloatingActionButton) findViewById(R.id.floating_add);
        mAddBut.setVisibility(View.GONE);
        mAddBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callAddDevice =new Intent(ListItemViewActivity.this, AddDeviceActivity.class);
                // FROM_AIDER_PAGE is always the opposite of the gateway flag.
                if(isGatewayView){
                    callAddDevice.putExtra("FROM_AIDER_PAGE",false);
                }else {
                    callAddDevice.putExtra("FROM_AIDER_PAGE",true);
                }
                startActivity(callAddDevice);
            }
        });
    }

    /**
     * Filters allDevicesData by a case-insensitive substring match on name or device id. For
     * example, "A2" becomes "a2" and keeps a device with id "dev-a2-01" even if its name has no
     * "a2". Empty text restores the full list object itself, not a copy.
     */
    private void searchDevice(String text) {
        if (text.isEmpty()) {
            devices=allDevicesData;
        }else {
            String query = text.toLowerCase();
            List<MyDevice> data = new ArrayList<>();
            for (MyDevice dev : allDevicesData) {
                if (dev.name.toLowerCase().contains(query)
                        ||dev.deviId.toLowerCase().contains(query)) {
                    data.add(dev);
                }
            }
            devices = data;
        }
        // Logs the query and the match count to standard output.
        System.out.println("Search "+text+" count "+devices.size());
        // Before the first load finishes there is no adapter, so the filter result is only stored
        // in devices.
        if (mAdapter != null) {
            mAdapter.updateData(devices);
        }
    }

    @Override
    protected void onStart() {
        // onStart runs every time the activity returns to the foreground, so coming back from
        // another screen reloads the list and replaces the adapter.
        super.onStart();

        // Gateway devices
        if(isGatewayView) {
            progressDialog.show();
            mService.getAllGateway(AppCommon.getToken())
                    .enqueue(new Callback<AllDevices>() {
                        @Override
                        public void onResponse(Call<AllDevices> call, Response<AllDevices> response) {
                            // Responses that arrive after the activity is destroyed are dropped,
                            // so no adapter or dialog is touched on a dead activity.
                            if(!isDestroyed()) {
                                final AllDevices allDevices = response.body();
                                if (allDevices != null && allDevices.data != null) {
                                    System.out.println("List item : " + allDevices.data.size());
                                    // Both fields point at the same response list until a
                                    // non-empty search replaces devices with a filtered copy.
                                    devices = allDevices.data;
                                    allDevicesData = allDevices.data;
                                    // Adapter creation and setAdapter are posted through
                                    // runOnUiThread so the view is only changed on the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A new adapter is built on each load. For gateways,
                                            // its item listener shows the row's id, address and
                                            // status straight from the list entry, with no extra
                                            // request.
                                            mAdapter = new ItemViewAdapter(ListItemViewActivity.this,
                                                    devices, new ItemViewAdapter.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(MyDevice device) {
                                                    System.out.println("Click " + device.name);
                                                    String showMsg = "ID : " + device.deviId;
                                                    showMsg += "\nAddress : " + device.address;
                                                    showMsg += "\nStatus : " + device.status;
                                                    showMsgDialog(device.name, showMsg);
                                                }
                                            });
                                            recyclerView.setAdapter(mAdapter);
                                            // The search box may still hold a term from before.
                                            searchDevice(textSearch);
                                        }
                                    });
                                }
                                // Dismissed whether or not the body held data; a null body or null
                                // data leaves the previous list on screen.
                                progressDialog.dismiss();
                            }
                        }

                        // A failure only logs and hides the spinner, and the list stays as it was.
                        @Override
                        public void onFailure(Call<AllDevices> call, Throwable t) {
                            System.out.println("List item : onFailure");
                            progressDialog.dismiss();
                        }
                    });
        }else{
            progressDialog.show();
            // Aider devices
            mService.getAllAider(AppCommon.getToken())
                    .enqueue(new Callback<AllDevices>() {
                        @Override
                        public void onResponse(Call<AllDevices> call, Response<AllDevices> response) {
                            if(!isDestroyed()) {
                                final AllDevices allDevices = response.body();
                                if (allDevices != null && allDevices.data != null) {
                                    System.out.println("List item : " + allDevices.data.size());
                                    devices = allDevices.data;
                                    allDevicesData = allDevices.data;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mAdapter = new ItemViewAdapter(ListItemViewActivity.this,
                                                    devices, new ItemViewAdapter.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(final MyDevice device) {
                                                    // Tapping a wristband row requests its latest
                                                    // details by device id, and the dialog appears only
                                                    // once the reply or the failure arrives.
                                                    mService.showDevice(AppCommon.getToken(), device.deviId)
                                                            .enqueue(new Callback<ResponseChange>() {
                                                                @Override
                                                                public void onResponse(Call<ResponseChange> call, Response<ResponseChange> response) {
                                                                    ResponseChange resc=response.body();
                                                                    StringBuilder sb=new StringBuilder();
                                                                    // With a body that holds data, the id, the first
                                                                    // owner's name and the status come from the reply;
                                                                    // only the first owner is shown even if there are
                                                                    // several.
                                                                    if(resc!=null && resc.data!=null){
                                                                        sb.append("ID : "+resc.data.deviId);
                                                                        if (resc.data.owner != null && resc.data.owner.size() > 0)
                                                                            sb.append("\nOwner : " + resc.data.owner.get(0).firstName+" "+resc.data.owner.get(0).lastName);
                                                                        sb.append("\nStatus yy : " + resc.data.status);
                                                                    } else {
                                                                        sb.append("ID : " + device.deviId);
                                                                        if (device.owner != null && device.owner.size() > 0)
                                                                            sb.append("\nOwner : " + device.owner.get(0).id);
                                                                        sb.append("\nStatus xx : " + device.status);

                                                                    }
                                                                    // The dialog title follows the same choice: the
                                                                    // reply's name when its data exists, otherwise the
                                                                    // list entry's name.
                                                                    showMsgDialog(resc != null && resc.data != null ? resc.data.name : device.name,sb.toString());
                                                                }

                                                                @Override
                                                                public void onFailure(Call<ResponseChange> call, Throwable t) {
                                                                    // On a network failure, the dialog is built from the
                                                                    // list entry alone, as in the null-body case.
                                                                    StringBuilder sb=new StringBuilder();
                                                                    sb.append("ID : " + device.deviId);
                                                                    if (device.owner != null && device.owner.size() > 0)
                                                                        sb.append("\nOwner : " + device.owner.get(0).id);
                                                                    sb.append("\nStatus zz : " + device.status);

                                                                    showMsgDialog(device.name,sb.toString());
                                                                }
                                                            });
                                                }
                                            });
                                            recyclerView.setAdapter(mAdapter);
                                            // The search box may still hold a term from before.
                                            searchDevice(textSearch);
                                        }
                                    });
                                }
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<AllDevices> call, Throwable t) {
                            System.out.println("List item : onFailure");
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // A spinner still up goes with the screen, and a late callback's dismiss does nothing.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Shows a titled message dialog whose single negative button has an empty handler, so tapping
     * it just closes the dialog.
     */
    private void showMsgDialog(String header, String message){
        // A reply that arrives after the screen is gone shows nothing.
        if (isDestroyed())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(header);
        builder.setMessage(message);

        builder.setNegativeButton("ปิด", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();
    }
}
