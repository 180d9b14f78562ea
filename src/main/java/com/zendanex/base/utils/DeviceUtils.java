/*
 * Reads the app's version name from the package manager and splits the telephony operator string
 * at index 3. getMcc and getMnc each read the operator again, so together they give back the whole
 * string.
 */
package com.zendanex.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device and app facts sent with the SDK's events. Each getter answers "" when the value is not
 * available.
 */
public class DeviceUtils {

    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }

    /**
     * The first three digits of the network operator (MCC + MNC).
     */
    public static String getMcc(Context context) {
        String operator = getNetworkOperator(context);
        // Example: operator "12345" gives "123". A string shorter than three characters gives ""
        // rather than a partial prefix.
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    public static String getMnc(Context context) {
        String operator = getNetworkOperator(context);
        // The string must be longer than three characters. A three-character operator gives a
        // result in getMcc but "" here, and "12345" gives "45".
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    /**
     * The store the app is distributed through.
     */
    public static String getChannel(Context context) {
        return "gp";
    }

    static String getNetworkOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSystemService may return null, so it is checked before the call. A null or empty
            // operator both come back as "".
            String operator = tm == null ? null : tm.getNetworkOperator();
            return TextUtils.isEmpty(operator) ? "" : operator;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
