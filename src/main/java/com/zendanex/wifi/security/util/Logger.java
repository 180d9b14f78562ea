/*
 * Keeps a static switch and four Log wrappers under one tag; setDebug gates only log and debug,
 * while error and logEvent ignore it.
 */
package com.zendanex.wifi.security.util;

import android.util.Log;

/**
 * The module's log: log and debug print only in debug mode, errors and events always.
 */
public class Logger {
    private static final String TAG = "WifiSecurity";
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void log(String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text null instead of throwing.
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logEvent(String event, String detail) {
        Log.i(TAG, event + " " + detail);
    }
}
