package com.zalteren.smartlivingforstaff;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import standin.server.StandInServer;

/** Shared by the tests: the stand-in server on loopback, and waiting for replies. */
public final class TestSupport {
    static {
        // As on Android, so that Retrofit delivers its callbacks on the main looper.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private TestSupport() {
    }

    /** Starts the stand-in server on a free loopback port, seeded from its data file. */
    public static StandInServer startServer() throws java.io.IOException {
        return StandInServer.start(0);
    }

    /** Points the app's host setting (as MyUtils.setHost stores it) at this server address. */
    public static void useHost(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences(MyUtils.MY_PREF, 0).edit()
                .putString("host_name", url).commit();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                ShadowLooper.shadowMainLooper().idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
