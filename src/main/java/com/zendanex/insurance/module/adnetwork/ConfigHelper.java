/*
 * Asks for the application info with GET_META_DATA, because without that flag the metaData bundle
 * is not filled.
 */
package com.zendanex.insurance.module.adnetwork;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the ad networks' app key from the application's manifest meta-data.
 */
public class ConfigHelper {
    /**
     * Name of the meta-data entry under the application element of the manifest.
     */
    public static final String APP_KEY = "insurance_app_key";

    /**
     * The key, or "" when the manifest has none or cannot be read.
     */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // When the value under the key is not a string, Bundle.getString returns null, which
            // also ends as "".
            String key = metaData == null ? null : metaData.getString(APP_KEY);
            return key == null ? "" : key;
        } catch (Exception e) {
            return "";
        }
    }
}
