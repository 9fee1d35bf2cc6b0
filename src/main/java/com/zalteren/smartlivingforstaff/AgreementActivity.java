/*
 * Notice screen whose accept button opens MainActivity. It does not finish itself, so going back
 * from MainActivity returns here.
 */
package com.zalteren.smartlivingforstaff;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class AgreementActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        Button acceptButton = (Button) findViewById(R.id.acceptNoticeButton);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AgreementActivity.this, MainActivity.class));
            }
        });
    }
}
