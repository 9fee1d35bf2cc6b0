/*
 * Launcher screen: server host, user name and password. A non-empty host is saved with MyUtils
 * and becomes MainActivity.BAES_URL before the sign-in call. A successful sign-in keeps the token,
 * the user (its user name, as the reply carries only the token) and the signed-in state in
 * AppCommon and opens the agreement notice. A user already signed in goes straight to MainActivity.
 */
package com.zalteren.smartlivingforstaff;

import Infrastructure.AppCommon;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalteren.smartlivingforstaff.model.ResponseService;
import com.zalteren.smartlivingforstaff.service.MyRetrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private EditText mHost, mUsername, mPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCommon.getInstance(this);
        if (AppCommon.getIsUserLogIn()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        mHost = (EditText) findViewById(R.id.input_host);
        mUsername = (EditText) findViewById(R.id.input_username);
        mPassword = (EditText) findViewById(R.id.input_password);
        mHost.setText(MyUtils.getHost(this));
        findViewById(R.id.but_signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        final String username = mUsername.getText().toString();
        String password = mPassword.getText().toString();
        if (username.isEmpty()) {
            mUsername.setError("This field is required.");
            return;
        } else if (password.isEmpty()) {
            mPassword.setError("This field is required.");
            return;
        }
        String host = mHost.getText().toString();
        if (!host.isEmpty()) {
            MyUtils.setHost(this, host);
            MainActivity.BAES_URL = host;
        }
        // No push service in this app, so btk is empty.
        MyRetrofit.createRestApi().signinAccount(username, password, "").enqueue(new Callback<ResponseService>() {
            @Override
            public void onResponse(Call<ResponseService> call, Response<ResponseService> response) {
                ResponseService res = response.body();
                if (res != null && res.statusCode == 200) {
                    AppCommon.getInstance(LoginActivity.this);
                    AppCommon.setToken(res.data);
                    AppCommon.setUserId(username);
                    AppCommon.setIsUserLogIn(true);
                    startActivity(new Intent(LoginActivity.this, AgreementActivity.class));
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, res != null ? res.message : "service error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseService> call, Throwable t) {
                Toast.makeText(LoginActivity.this, "Connection fail", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
