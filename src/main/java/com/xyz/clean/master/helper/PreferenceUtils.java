/*
 * Reads and writes boolean flags in the app's default SharedPreferences; a key never written reads
 * as false through getBoolean, or as the given default otherwise.
 */
package com.xyz.clean.master.helper;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtils {
    public static boolean getBoolean(Context context, String key) {
        return getBooleanOrDefault(context, key, false);
    }

    public static boolean getBooleanOrDefault(Context context, String key, boolean defaultVal) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultVal);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
