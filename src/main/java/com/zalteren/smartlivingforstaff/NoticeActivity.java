/*
 * Shows a notice screen whose accept button opens AllUserActivity. It picks the mode from the
 * ACTION_FROM extra of the intent that started this screen.
 */
package com.zalteren.smartlivingforstaff;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class NoticeActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_eser);

        Button acceptButton = (Button) findViewById(R.id.acceptNoticeButton);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra is read at click time from the launching intent. A missing extra gives
                // null, which the null checks below turn into no action.
                String actionFrom = NoticeActivity.this.getIntent().getStringExtra("ACTION_FROM");
                System.out.println("click from : " + actionFrom);
                // "eser" maps to ACTION_FOR 1 and "bpl" maps to ACTION_FOR 2; any other value
                // starts nothing. This screen is not finished after the launch, so going back
                // returns here.
                if(actionFrom != null && actionFrom.equals("eser")) {
                    Intent intent = new Intent(NoticeActivity.this, AllUserActivity.class);
                    intent.putExtra("ACTION_FOR", AllUserActivity.ACTION_FOR_ESER);
                    startActivity(intent);
                }
                if(actionFrom != null && actionFrom.equals("bpl")) {
                    Intent intent = new Intent(NoticeActivity.this, AllUserActivity.class);
                    intent.putExtra("ACTION_FOR", AllUserActivity.ACTION_FOR_BPL);
                    startActivity(intent);
                }

            }
        });
    }
}
