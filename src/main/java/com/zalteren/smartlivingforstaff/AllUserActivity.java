/*
 * Shows a searchable list of users loaded from a REST service, and what a tap on a user does
 * depends on the ACTION_FOR extra: start ESER processing, launch BplActivity, show a contact
 * dialog, or reassign a device's owner. onStart calls getAllUser, which fills allUsersData and
 * users and builds a fresh adapter. searchUser then narrows users from allUsersData as the search
 * text changes. The BPL round trip works in stages. A tap clears the /LppAider directory and
 * starts BplActivity for result, and onActivityResult sets backFromBPL. When onStart finds that
 * flag set, it reads the first result file there, converts its XML to JSON, uploads it as
 * DeviceData and finishes. The shared progressDialog is shown around every network call.
 */
package com.zalteren.smartlivingforstaff;

import Infrastructure.AppCommon;

import Service.DeviceData;
import Service.DeviceResultData;
import Service.EcgMeasurements;
import Service.ResponseUpload;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.Toast;

import com.zalteren.smartlivingforstaff.adapter.UserListAdapter;
import com.zalteren.smartlivingforstaff.model.AllUsers;
import com.zalteren.smartlivingforstaff.model.MyUser;
import com.zalteren.smartlivingforstaff.model.Owner;
import com.zalteren.smartlivingforstaff.model.PostDevice;
import com.zalteren.smartlivingforstaff.model.ResponseChange;
import com.zalteren.smartlivingforstaff.service.MyRetrofit;
import com.zalteren.smartlivingforstaff.service.MyService;
import com.ixrivex.lifephone.Model.LPPUserInfo;
import com.eserhealthcare.app4.BluetoothActivity;
import com.eserhealthcare.app4.ProcessingActivity;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllUserActivity extends AppCompatActivity {

    /**
     * Created once in onCreate and used for the user list, the result upload and the owner change.
     */
    private MyService mService;
    /**
     * List the adapter currently shows: either the same object as allUsersData (empty search) or a
     * new filtered list built by searchUser.
     */
    private List<MyUser> users = new ArrayList<>();

    /**
     * Built only inside getAllUser's success callback, so it stays null until the first list load
     * succeeds.
     */
    private UserListAdapter mAdapter;
    private Toolbar toolbar;

    private RecyclerView recyclerView;
    private FloatingActionButton mAddBut;
    private Button skipBut;
    private ProgressDialog progressDialog;

    /**
     * Request code checked in onActivityResult; ESER_RESULT_ACTIVITY below is passed when starting
     * ProcessingActivity but has no matching branch there.
     */
    public static final int BPL_RESULT_ACTIVITY = 3;
    public static final int ESER_RESULT_ACTIVITY = 4;

    private EditText mSearchView;
    private ImageView searchIcon;
    private TextView searchHint;
    private ImageView searchClear;
    private String textSearch = "";
    /**
     * Device id from the "_ID" extra; the change-owner action does nothing unless it is non-empty.
     */
    private String deviceID;

    /**
     * Full unfiltered list from the last successful fetch; searchUser always filters from this,
     * never from users.
     */
    private List<MyUser> allUsersData = new ArrayList<>();

    /**
     * Read from the "ACTION_FOR" extra and defaults to 0, which is ACTION_FOR_USER, when the extra
     * is absent.
     */
    private int actionFor = ACTION_FOR_USER;
    /**
     * Request code used when BluetoothActivity is started from either the skip button or a list
     * tap.
     */
    int BLUETOOTH_CONNECTIVITY = 1000;

    public static final int ACTION_FOR_USER = 0;
    public static final int ACTION_FOR_ESER = 1;
    public static final int ACTION_FOR_BPL = 2;

    public static final int ACTION_FOR_CHANGEOWNER = 5;

    /**
     * Set by onActivityResult for the BPL request code, then read and reset by the next onStart so
     * that only one start takes the upload path.
     */
    private boolean backFromBPL = false;
    private boolean backFromESER = false;
    private boolean changeOwner = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_listview);

        // Mode and device id are read once here and captured later by the click listeners.
        this.actionFor = this.getIntent().getIntExtra("ACTION_FOR", ACTION_FOR_USER);
        this.deviceID = this.getIntent().getStringExtra("_ID");
        // One indeterminate dialog is reused by getAllUser, the BPL upload and the owner update;
        // each path dismisses it in its callbacks.
        this.progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow simply closes this screen rather than navigating to a parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.mSearchView = (EditText) this.findViewById(R.id.search_edt);
        this.searchIcon = (ImageView) this.findViewById(R.id.search_icon);
        this.searchHint = (TextView) this.findViewById(R.id.search_hint);
        this.searchClear = (ImageView) this.findViewById(R.id.search_clear);
        // Initial state matches the empty-text branch of the watcher below: icon and hint shown,
        // clear button hidden.
        this.mSearchView.setText("");
        this.searchIcon.setVisibility(View.VISIBLE);
        this.searchHint.setVisibility(View.VISIBLE);
        this.searchClear.setVisibility(View.INVISIBLE);
        this.mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                textSearch = s.toString();
                if( textSearch.isEmpty() ){
                    searchIcon.setVisibility(View.VISIBLE);
                    searchHint.setVisibility(View.VISIBLE);
                    searchClear.setVisibility(View.INVISIBLE);
                }else{
                    searchIcon.setVisibility(View.INVISIBLE);
                    searchHint.setVisibility(View.INVISIBLE);
                    searchClear.setVisibility(View.VISIBLE);
                }
                searchUser( textSearch );
            }
        });
        this.searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which restores the icon and hint and
                // calls searchUser with "" to show the full list again.
                mSearchView.setText("");
            }
        });

        this.recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        // Vertical linear list; the adapter is attached later, once getAllUser has data.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.mService = MyRetrofit.createRestApi();
        this.mAddBut = (FloatingActionButton) findViewById(R.id.floating_add);
        this.skipBut = (Button) findViewById(R.id.but_skip);
        // Only the ESER and BPL modes show the skip button, which lets a test start without
        // picking a user; the add button is hidden in every mode.
        if(this.actionFor == AllUserActivity.ACTION_FOR_BPL || this.actionFor == AllUserActivity.ACTION_FOR_ESER ){
            this.mAddBut.setVisibility(View.GONE);
            this.skipBut.setVisibility(View.VISIBLE);
            this.getSupportActionBar().setTitle("เลือกผู้ทดสอบ");
        }else{
            this.mAddBut.setVisibility(View.GONE);
            this.skipBut.setVisibility(View.GONE);
            this.getSupportActionBar().setTitle("ผู้ทดสอบ");
        }
        // Skip path: same device flows as a list tap but without any user id attached.
        this.skipBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( actionFor == AllUserActivity.ACTION_FOR_ESER ){

                    // isTestProcess enforces the wait between tests; when it refuses, only the
                    // wait dialog is shown and nothing is started.
                    if (isTestProcess()) {
                       // A non-empty stored device object means ProcessingActivity can start
                       // directly, and this screen is finished; otherwise BluetoothActivity is
                       // opened for result with BLUETOOTH_CONNECTIVITY.
                       if(!AppCommon.getInstance(getApplicationContext()).getDeviceObject().equals("") ){

                            Intent intent = new Intent(AllUserActivity.this, ProcessingActivity.class);
                            startActivity(intent);
                            finish();

                        }else{

                            Intent bt = new Intent(AllUserActivity.this, BluetoothActivity.class);
                            startActivityForResult(bt, BLUETOOTH_CONNECTIVITY );
                        }
                    }else{

                        AppCommon.showDialog(AllUserActivity.this, getResources().getString(R.string.pleaseWaitFor3Minutes) );
                    }
                }else if( actionFor == AllUserActivity.ACTION_FOR_BPL ){

                    // Placeholder patient info with zeroed age, height and weight and an empty
                    // mUHID; a list tap fills the name and mUHID from the chosen user instead.
                    LPPUserInfo mUserInfo = new LPPUserInfo();
                    mUserInfo.mPatientName="unknow";

                    mUserInfo.mGender=LPPUserInfo.Gender.MALE;
                    mUserInfo.mAge=0;
                    mUserInfo.mUHID="";
                    mUserInfo.mRefNumber="";
                    mUserInfo.mReferredDoctor="";
                    mUserInfo.mVLEName="";
                    mUserInfo.mVLECenterNo="";
                    mUserInfo.mHeight=0;
                    mUserInfo.mWeight=0;

                    // Stores the patient name in the "BPLLifePhone" preferences; commit writes
                    // synchronously before BplActivity starts.
                    SharedPreferences mPreferences = getSharedPreferences("BPLLifePhone", Context.MODE_PRIVATE);
                    SharedPreferences.Editor mEditor = mPreferences.edit();
                    mEditor.putString("PatientName", "unknow" );
                    mEditor.commit();

                    // Empties /LppAider so any file found there later was produced by this BPL
                    // session.
                    clearBPLCache();

                    // Started with startActivity, not for result, so onActivityResult never sets
                    // backFromBPL for this launch.
                    Intent intent = new Intent(AllUserActivity.this, BplActivity.class);
                    intent.putExtra("LPPUserInfo", mUserInfo );
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Case-insensitive substring match on first name, last name and username, for example query
     * "Som" becomes "som" and matches a user whose first name is "Somchai". An empty query makes
     * users the same object as allUsersData rather than a copy.
     */
    private void searchUser( String query ){
        if( query.isEmpty() ){
            this.users = allUsersData;
        }else{
            String lowerQuery = query.toLowerCase();
            List<MyUser> sData = new ArrayList<>();
            for( MyUser usr: allUsersData ){
                // A user is kept if any one of the three fields contains the query; each user is
                // added at most once.
                if( (usr.firstname != null && usr.firstname.toLowerCase().contains(lowerQuery)) || usr.lastname.toLowerCase().contains(lowerQuery) || usr.username.toLowerCase().contains(lowerQuery) ){
                    sData.add(usr);
                }
            }
            users = sData;
        }
        System.out.println("Search "+query+" count "+users.size() );
        // Pushes the new list into the adapter that getAllUser created; before that there is
        // none, and the list it loads is shown whole.
        if( this.mAdapter != null )
            this.mAdapter.updateData( this.users );
    }

    @Override
    protected void onStart() {
        super.onStart();
        if( !this.backFromBPL) {
            getAllUser();
        } else {
            // Cleared first, so an exception below still leaves the next onStart on the normal
            // reload path.
            this.backFromBPL = false;
            System.out.println("BPL Back from BPL");
            File bplFileStorage =  new File(Environment.getExternalStorageDirectory() + "/LppAider");
            if( bplFileStorage.exists() && bplFileStorage.isDirectory() ){

                System.out.println("BPL have file");
                // File.listFiles gives no ordering, so files[0] is the result only because
                // clearBPLCache emptied the directory before BplActivity was launched.
                File[] files = bplFileStorage.listFiles();
                System.out.println("files list : "+files.length );
                // An empty directory means no result was saved; the screen opens the main menu and
                // closes.
                if( files.length > 0 ){

                    File latestBplRes = files[0];
                    try
                    {
                        FileInputStream fileInputStream = new FileInputStream( latestBplRes );
                        // The stream is closed right after the converter is built; only the
                        // converter is used after that.
                        XmlToJson xmlToJson = new XmlToJson.Builder(fileInputStream, null).build();
                        fileInputStream.close();
                        JSONObject jsonObject = xmlToJson.toJson();
                        // A null conversion result closes the screen without uploading anything.
                        if( jsonObject != null ){

                            this.progressDialog.show();
                            System.out.println("BPL convert data to json");
                            DeviceData mData = new DeviceData();
                            // Device id comes from the "DeviseAddress" preference with colons
                            // stripped, for example "AA:BB:CC" becomes "AABBCC"; an absent key
                            // gives an empty id.
                            SharedPreferences mPreferences = getSharedPreferences("BPLLifePhone", Context.MODE_PRIVATE);
                            String deviceId = mPreferences.getString("DeviseAddress", "");
                            System.out.println("Device Id "+deviceId.replace(":", ""));
                            mData.id = deviceId.replace(":", "");
                            mData.data = new DeviceResultData();
                            try{

                                // All fields live under EcgMeasurementsRoot; UserId, HeartRate and
                                // Symptoms are copied as strings.
                                JSONObject obj = jsonObject.getJSONObject("EcgMeasurementsRoot");

                                mData.data.uid = obj.getString("UserId");
                                mData.data.HeartRate = obj.getString("HeartRate");
                                mData.data.Symptoms = obj.getString("Symptoms");
                                // Measurements 1 to 12 all follow the path EcgMeasurementsN,
                                // EcgMeasurementLeads, MullLeads, MullRecords and copy Lead,
                                // TimeStamp as a long, and EcgStrip; any missing key throws
                                // JSONException, which skips the upload and closes the screen.
                                mData.data.EcgMeasurements1 = new  EcgMeasurements();
                                mData.data.EcgMeasurements1.Lead =  obj.getJSONObject("EcgMeasurements1").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getString("Lead");
                                mData.data.EcgMeasurements1.TimeStamp =   obj.getJSONObject("EcgMeasurements1").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getLong("TimeStamp");
                                JSONObject jObjLead   =  obj.getJSONObject("EcgMeasurements1").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords");
                                String EcgStrip = jObjLead.getString("EcgStrip");
                                mData.data.EcgMeasurements1.EcgStrip = EcgStrip;
                                mData.data.EcgMeasurements2 = new EcgMeasurements();
                                mData.data.EcgMeasurements2.Lead =  obj.getJSONObject("EcgMeasurements2").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getString("Lead");
                                mData.data.EcgMeasurements2.TimeStamp =   obj.getJSONObject("EcgMeasurements2").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getLong("TimeStamp");
                                jObjLead   =  obj.getJSONObject("EcgMeasurements2").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords");
                                EcgStrip = jObjLead.getString("EcgStrip");
                                mData.data.EcgMeasurements2.EcgStrip = EcgStrip;
                                mData.data.EcgMeasurements3 = new EcgMeasurements();
                                mData.data.EcgMeasurements3.Lead =  obj.getJSONObject("EcgMeasurements3").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getString("Lead");
                                mData.data.EcgMeasurements3.TimeStamp =   obj.getJSONObject("EcgMeasurements3").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getLong("TimeStamp");
                                jObjLead   =  obj.getJSONObject("EcgMeasurements3").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords");
                                EcgStrip = jObjLead.getString("EcgStrip");
                                mData.data.EcgMeasurements3.EcgStrip = EcgStrip;
                                mData.data.EcgMeasurements4 = new EcgMeasurements();
                                mData.data.EcgMeasurements4.Lead =  obj.getJSONObject("EcgMeasurements4").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getString("Lead");
                                mData.data.EcgMeasurements4.TimeStamp =   obj.getJSONObject("EcgMeasurements4").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getLong("TimeStamp");
                                jObjLead   =  obj.getJSONObject("EcgMeasurements4").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords");
                                EcgStrip = jObjLead.getString("EcgStrip");
                                mData.data.EcgMeasurements4.EcgStrip = EcgStrip;
                                mData.data.EcgMeasurements5 = new EcgMeasurements();
                                mData.data.EcgMeasurements5.Lead =  obj.getJSONObject("EcgMeasurements5").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getString("Lead");
                                mData.data.EcgMeasurements5.TimeStamp =   obj.getJSONObject("EcgMeasurements5").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getLong("TimeStamp");
                                jObjLead   =  obj.getJSONObject("EcgMeasurements5").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords");
                                EcgStrip = jObjLead.getString("EcgStrip");
                                mData.data.EcgMeasurements5.EcgStrip = EcgStrip;
                                mData.data.EcgMeasurements6 = new EcgMeasurements();
                                mData.data.EcgMeasurements6.Lead =  obj.getJSONObject("EcgMeasurements6").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getString("Lead");
                                mData.data.EcgMeasurements6.TimeStamp =   obj.getJSONObject("EcgMeasurements6").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getLong("TimeStamp");
                                jObjLead   =  obj.getJSONObject("EcgMeasurements6").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords");
                                EcgStrip = jObjLead.getString("EcgStrip");
                                mData.data.EcgMeasurements6.EcgStrip = EcgStrip;
                                mData.data.EcgMeasurements7 = new EcgMeasurements();
                                mData.data.EcgMeasurements7.Lead =  obj.getJSONObject("EcgMeasurements7").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getString("Lead");
                                mData.data.EcgMeasurements7.TimeStamp =   obj.getJSONObject("EcgMeasurements7").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getLong("TimeStamp");
                                jObjLead   =  obj.getJSONObject("EcgMeasurements7").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords");
                                EcgStrip = jObjLead.getString("EcgStrip");
                                mData.data.EcgMeasurements7.EcgStrip = EcgStrip;
                                mData.data.EcgMeasurements8 = new EcgMeasurements();
                                mData.data.EcgMeasurements8.Lead =  obj.getJSONObject("EcgMeasurements8").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getString("Lead");
                                mData.data.EcgMeasurements8.TimeStamp =   obj.getJSONObject("EcgMeasurements8").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getLong("TimeStamp");
                                jObjLead   =  obj.getJSONObject("EcgMeasurements8").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords");
                                EcgStrip = jObjLead.getString("EcgStrip");
                                mData.data.EcgMeasurements8.EcgStrip = EcgStrip;
                                mData.data.EcgMeasurements9 = new EcgMeasurements();
                                mData.data.EcgMeasurements9.Lead =  obj.getJSONObject("EcgMeasurements9").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getString("Lead");
                                mData.data.EcgMeasurements9.TimeStamp =   obj.getJSONObject("EcgMeasurements9").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getLong("TimeStamp");
                                jObjLead   =  obj.getJSONObject("EcgMeasurements9").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords");
                                EcgStrip = jObjLead.getString("EcgStrip");
                                mData.data.EcgMeasurements9.EcgStrip = EcgStrip;
                                mData.data.EcgMeasurements10 = new EcgMeasurements();
                                mData.data.EcgMeasurements10.Lead =  obj.getJSONObject("EcgMeasurements10").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getString("Lead");
                                mData.data.EcgMeasurements10.TimeStamp =   obj.getJSONObject("EcgMeasurements10").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getLong("TimeStamp");
                                jObjLead   =  obj.getJSONObject("EcgMeasurements10").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords");
                                EcgStrip = jObjLead.getString("EcgStrip");
                                mData.data.EcgMeasurements10.EcgStrip = EcgStrip;
                                mData.data.EcgMeasurements11 = new EcgMeasurements();
                                mData.data.EcgMeasurements11.Lead =  obj.getJSONObject("EcgMeasurements11").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getString("Lead");
                                mData.data.EcgMeasurements11.TimeStamp =   obj.getJSONObject("EcgMeasurements11").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getLong("TimeStamp");
                                jObjLead   =  obj.getJSONObject("EcgMeasurements11").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords");
                                EcgStrip = jObjLead.getString("EcgStrip");
                                mData.data.EcgMeasurements11.EcgStrip = EcgStrip;
                                mData.data.EcgMeasurements12 = new EcgMeasurements();
                                mData.data.EcgMeasurements12.Lead =  obj.getJSONObject("EcgMeasurements12").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getString("Lead");
                                mData.data.EcgMeasurements12.TimeStamp =   obj.getJSONObject("EcgMeasurements12").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords").getLong("TimeStamp");
                                jObjLead   =  obj.getJSONObject("EcgMeasurements12").getJSONObject("EcgMeasurementLeads").getJSONObject("MullLeads").getJSONObject("MullRecords");
                                EcgStrip = jObjLead.getString("EcgStrip");
                                mData.data.EcgMeasurements12.EcgStrip = EcgStrip;

                                // Timestamp is whole seconds since the epoch, for example
                                // 1234567890123 ms becomes "1234567890".
                                mData.type = "BPL";
                                Long tsLong = System.currentTimeMillis()/1000;
                                String ts = tsLong.toString();
                                mData.ts = ts;

                                System.out.println("BPL preparing to upload");
                                // Asynchronous upload with the stored token; both callbacks end by
                                // dismissing the dialog and finishing the screen.
                                this.mService.uploadResultData(AppCommon.getToken(),mData).enqueue(new Callback<ResponseUpload>() {
                                    @Override
                                    public void onResponse(Call<ResponseUpload> call, Response<ResponseUpload> response) {
                                        System.out.println("BPL on response");
                                        // Skips UI work if the activity was destroyed while the
                                        // request was in flight.
                                        if( !AllUserActivity.this.isDestroyed() ){
                                            ResponseUpload res = response.body();
                                            // Retrofit gives a null body for non-success HTTP
                                            // responses, which takes the "error" toast path here.
                                            if(res != null){
                                                System.out.println("BPL upload status code :" + res.statusCode);
                                                Toast.makeText(AllUserActivity.this, ""+res.name, Toast.LENGTH_LONG).show();
                                            }
                                            else {
                                                Toast.makeText(AllUserActivity.this,"error", Toast.LENGTH_LONG).show();
                                            }
                                            progressDialog.dismiss();
                                            finish();
                                        }
                                    }
                                    @Override
                                    public void onFailure(Call<ResponseUpload> call, Throwable t) {
                                        // A transport failure closes the screen with no toast
                                        // shown.
                                        System.out.println("BPL on fail");
                                        progressDialog.dismiss();
                                        finish();
                                    }
                                });
                            }
                            catch(JSONException e){
                                e.printStackTrace();
                                System.out.println("Debug error "+ e.getMessage());
                                progressDialog.dismiss();
                                finish();
                            }

                        }else{

                            finish();
                            System.out.println("BPL Can't convert data to json");
                        }
                    }
                    catch (FileNotFoundException e){
                        e.printStackTrace();
                    }
                    catch (IOException e){
                        e.printStackTrace();
                    }
                }else{

                    finish();
                    this.gotoMainMenu();
                }
            }else{

                System.out.println("BPL not have file");
                this.finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( requestCode == AllUserActivity.BPL_RESULT_ACTIVITY ){
            System.out.println("BPL_RESULT_ACTIVITY....");
            this.backFromBPL = true;
        }
    }

    /**
     * Fetches users with the token and the argument "User", then builds a new adapter. The current
     * search text is not reapplied, so a reload shows the full list.
     */
    private void getAllUser(){

        this.progressDialog.show();
        mService.getAllUser(AppCommon.getToken(),"User").enqueue(new Callback<AllUsers>() {
            @Override
            public void onResponse(Call<AllUsers> call, Response<AllUsers> response) {
                // Callback work is skipped entirely once the activity is destroyed, including
                // dismissing the dialog.
                if( !AllUserActivity.this.isDestroyed() ){
                    AllUsers all = response.body();
                    // A null body or null data list leaves any existing adapter in place; the
                    // dialog is still dismissed below.
                    if( all != null && all.data != null ){
                        System.out.println("List item : "+all.data.size());
                        users = all.data;
                        // From here on, users and allUsersData are the same list object until a
                        // non-empty search replaces users.
                        allUsersData = users;
                        AllUserActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The click listener reads actionFor, deviceID and the shared
                                // dialog from the activity, so one adapter serves all four modes.
                                mAdapter = new UserListAdapter(AllUserActivity.this, users, new UserListAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(MyUser user) {
                                        if (actionFor == AllUserActivity.ACTION_FOR_ESER) {

                                            if (isTestProcess()) {

                                                AppCommon.getInstance(getApplicationContext());

                                                // The list path checks getEserDeviceAddress, while
                                                // the skip button checks getDeviceObject, before
                                                // deciding between processing and Bluetooth setup.
                                                if (!AppCommon.getEserDeviceAddress().equals("")) {
                                                    Intent processIntent = new Intent(AllUserActivity.this, ProcessingActivity.class);
                                                    // Passes the chosen user's id and the host so
                                                    // ProcessingActivity can tie its result to that
                                                    // user.
                                                    processIntent.putExtra("PROCESS_FOR_USER", user.id);
                                                    processIntent.putExtra("FOR_HOST", MyUtils.getHost(AllUserActivity.this));
                                                    startActivityForResult(processIntent, ESER_RESULT_ACTIVITY);
                                                } else {
                                                    Intent bt = new Intent(AllUserActivity.this, BluetoothActivity.class);
                                                    startActivityForResult(bt, BLUETOOTH_CONNECTIVITY);
                                                }
                                            } else {

                                                AppCommon.showDialog(AllUserActivity.this, getResources().getString(R.string.pleaseWaitFor3Minutes));
                                            }

                                        } else if( actionFor == AllUserActivity.ACTION_FOR_BPL ){

                                            System.out.println("Userx = "+user.username);
                                            LPPUserInfo mUserInfo = new LPPUserInfo();
                                            // The patient name is the full name, but the
                                            // preference below stores only the first name; mUHID
                                            // carries the user id.
                                            mUserInfo.mPatientName= user.firstname + " " + user.lastname;
                                            mUserInfo.mGender=LPPUserInfo.Gender.MALE;
                                            mUserInfo.mAge=0;
                                            mUserInfo.mUHID=user.id;
                                            mUserInfo.mRefNumber="";
                                            mUserInfo.mReferredDoctor="";
                                            mUserInfo.mVLEName="";
                                            mUserInfo.mVLECenterNo="";
                                            mUserInfo.mHeight=0;
                                            mUserInfo.mWeight=0;

                                            SharedPreferences mPreferences = getSharedPreferences("BPLLifePhone", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor mEditor = mPreferences.edit();
                                            mEditor.putString("PatientName", user.firstname );
                                            mEditor.commit();

                                            // Clears old result files before starting BplActivity
                                            // for result, which is what lets onStart pick up
                                            // exactly this session's file.
                                            clearBPLCache();
                                            Intent intent = new Intent(AllUserActivity.this, BplActivity.class);
                                            intent.putExtra("PROCESS_FOR_USER", user.id);
                                            intent.putExtra("FOR_HOST", MyUtils.getHost(AllUserActivity.this));
                                            intent.putExtra("LPPUserInfo", mUserInfo );
                                            startActivityForResult(intent, BPL_RESULT_ACTIVITY);
                                        } else if( actionFor == AllUserActivity.ACTION_FOR_USER ){

                                            // Contact dialog. The title falls back to "Unknow"
                                            // when the first name is null or empty; the lines for
                                            // phone and address fall back to "-", email is added
                                            // only when present, and status is always shown.
                                            StringBuilder mMsg = new StringBuilder();
                                            String xUserName = "Unknow";

                                            if( user.firstname != null && !user.firstname.isEmpty()){
                                                xUserName = user.firstname + " " + user.lastname;
                                            }

                                            String xTel = "-";
                                            if( user.phone.user != null && !user.phone.user.isEmpty() ){
                                                xTel = user.phone.user;
                                            }
                                            mMsg.append("โทร : "+xTel);

                                            String xAddress = "-";
                                            // Both the address object and its fullAddress are
                                            // checked before use; otherwise "-" is shown.
                                            if( user.address != null && !user.address.fullAddress.isEmpty() ){
                                                xAddress = user.address.fullAddress;
                                            }
                                            mMsg.append("\nที่อยู่ : "+xAddress);

                                            if( user.email != null && !user.email.isEmpty() ){
                                                mMsg.append("\nอีเมล : "+user.email);
                                            }

                                            mMsg.append("\nสถานะ : "+user.status);

                                            AlertDialog.Builder builder = new AlertDialog.Builder(AllUserActivity.this);
                                            builder.setTitle(xUserName);
                                            builder.setMessage(mMsg.toString());
                                            builder.setNegativeButton("ปิด", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {}
                                            });
                                            // The dial button rechecks the phone number and does
                                            // nothing without one; ACTION_DIAL opens the dialer
                                            // with the number filled in but does not place the
                                            // call.
                                            builder.setPositiveButton("โทร", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    if( user.phone.user != null && !user.phone.user.isEmpty() ){

                                                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",user.phone.user, null));
                                                        startActivity(callIntent);
                                                    }
                                                }
                                            });
                                            AlertDialog dlg = builder.create();
                                            dlg.show();
                                        } else if( actionFor == AllUserActivity.ACTION_FOR_CHANGEOWNER ){

                                            // Without a device id, a tap in change-owner mode has
                                            // no effect at all.
                                            if( deviceID != null && !deviceID.isEmpty() ){

                                                progressDialog.show();

                                                // Sends the device with a single owner whose start
                                                // and end are both today's date formatted as
                                                // yyyy-MM-dd, so the two strings are always equal.
                                                PostDevice dev = new PostDevice();
                                                dev.id = deviceID;
                                                Owner own = new Owner();
                                                own.id = user.id;
                                                own.start = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                                                own.end = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                                                dev.owner = new Owner[]{ own };
                                                System.out.println("Debug id : "+deviceID+" ownid : "+own.id);

                                                // Success is judged by the response name containing
                                                // "Success"; only then is the screen closed, while
                                                // any other name is just shown as a toast.
                                                mService.updateOwner(AppCommon.getToken(),dev).enqueue(new Callback<ResponseChange>() {
                                                    @Override
                                                    public void onResponse(Call<ResponseChange> call, Response<ResponseChange> response) {
                                                        ResponseChange res = response.body();
                                                        if(res != null){

                                                            if( res.name.contains("Success") ){
                                                                finish();
                                                                Toast.makeText(AllUserActivity.this, res.name, Toast.LENGTH_SHORT).show();
                                                            }else{
                                                                Toast.makeText(AllUserActivity.this, res.name, Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                        System.out.println("Debug null");
                                                        progressDialog.dismiss();
                                                    }
                                                    @Override
                                                    public void onFailure(Call<ResponseChange> call, Throwable t) {
                                                        progressDialog.dismiss();
                                                        Toast.makeText(AllUserActivity.this, "Connection fail", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                                recyclerView.setAdapter(mAdapter);
                            }
                        });
                    }
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<AllUsers> call, Throwable t) {
                System.out.println("List item : onFailure >> "+t.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Deletes every entry directly inside /LppAider; File.delete returns false instead of throwing
     * for entries it cannot remove, such as non-empty subdirectories.
     */
    private void clearBPLCache(){

        File bplFileStorage =  new File(Environment.getExternalStorageDirectory() + "/LppAider");
        if( bplFileStorage.exists() && bplFileStorage.isDirectory() ){

            if( bplFileStorage.listFiles() != null && bplFileStorage.listFiles().length > 0 ){
                for(File xFile : bplFileStorage.listFiles() ){
                    xFile.delete();
                }
            }
        }
    }

    // A new test is allowed when none was run yet or more than 5 minutes have passed since the last one.
    public boolean isTestProcess(){
        // A stored value of 0 means no test yet. Otherwise the gap is measured in milliseconds
        // from the stored time to now.
        long mLastTestDateTime = AppCommon.getInstance(this).getLastTestDateTime();
        long mNowDateTime = Calendar.getInstance().getTimeInMillis();

        long diff = mNowDateTime-mLastTestDateTime;
        long diffSeconds = diff / 1000;
        long diffMinutes = diff / (60 * 1000);
        long diffHours = diff / (60 * 60 * 1000);
        long diffDays = diff / (24 * 60 * 60 * 1000);
        // Integer division truncates, so 5 min 59 s gives diffMinutes 5 and returns false, while 6
        // min (360000 ms) gives 6 and returns true. A negative gap, when the stored time is later
        // than now, makes every unit non-positive and returns false.
        if (mLastTestDateTime == 0) {
            return true;
        } else {
            if( diffDays > 0 || diffHours > 0 ){
                return true;
            } else {
                if (diffMinutes > 5) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Opens MainActivity and closes this screen; it is used when the BPL result directory exists
     * but holds no files.
     */
    public void gotoMainMenu(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
