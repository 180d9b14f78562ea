/*
 * Writes debug-level messages to logcat under one fixed tag.
 */
package com.zendanex.insurance.module.adnetwork;

import android.util.Log;

public class Logger {
    private static final String TAG = "Insurance";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
