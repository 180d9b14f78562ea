/*
 * Each method only puts its arguments into PreferenceUtils' key-first order and adds no state or
 * defaults of its own.
 */
package com.zendanex.base.utils;

import android.content.Context;

import com.xyz.clean.master.helper.PreferenceUtils;

/**
 * Boolean flags in the app's default preferences, with the value before the key.
 */
public class PrefUtils {
    public static boolean getBoolean(Context context, boolean defaultVal, String key) {
        return PreferenceUtils.getBooleanOrDefault(context, key, defaultVal);
    }

    public static void putBoolean(Context context, boolean value, String key) {
        PreferenceUtils.putBoolean(context, key, value);
    }
}
