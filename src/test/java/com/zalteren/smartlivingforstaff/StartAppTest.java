package com.zalteren.smartlivingforstaff;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * Starts the app as its users do, from the launcher, with the host setting pointing at the server
 * named by the system property host (else at a stand-in server of its own), and prints the visible
 * texts of the first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @Test
    public void startFromTheLauncher() throws Exception {
        String host = System.getProperty("host", "");
        StandInServer own = host.isEmpty() ? TestSupport.startServer() : null;
        if (own != null) host = own.url();
        TestSupport.useHost(host);
        Activity first = StaffScreensTest.launch();
        System.out.println("First screen: " + first.getClass().getSimpleName());
        print(first.getWindow().getDecorView());
        assertEquals(host, ((TextView) first.findViewById(R.id.input_host)).getText().toString());
        if (own != null) own.stop();
    }

    private static void print(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            boolean hint = t.getText().length() == 0 && v instanceof EditText;
            if (t.getText().length() > 0 || hint) System.out.println(hint ? "  [" + t.getHint() + "]" : "  " + t.getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
