/*
 * Gathers device, network and app facts for SDK requests: build strings fixed at class load,
 * telephony ids that fall back to a zero string, and a device id taken from the Wi-Fi MAC, then
 * the Android id, then a random UUID. getNetworkTypeName turns the value from getNetworkType,
 * coarsened by toNetworkType, into a label. Methods that read AppContext directly return an empty
 * string, null, -1 or 0 when it holds no context.
 */
package com.nq.antivirus.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netqin.system.TelephonyUtil;
import com.nq.antivirus.sdk.AppContext;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Build and telephony values are read once at class load and kept for the life of the process.
 * Static device and app facts. The MAC address and device id are cached in memory for the life of
 * the process.
 */
public class DeviceInfo {
    public static final String model;
    public static final String release;
    public static final String display;
    public static final String systemInfo;
    /**
     * Comes from CommonUtil.getSdkLevelCode, so it is one of "350" to "353".
     */
    public static final String sdkLevelCode;

    static {
        model = android.os.Build.MODEL;
        release = android.os.Build.VERSION.RELEASE;
        display = android.os.Build.DISPLAY;
        systemInfo = TelephonyUtil.getSystemInfo();
        sdkLevelCode = CommonUtil.getSdkLevelCode();
    }

    /**
     * Stays null until a wlan0 address has been read, so the interface lookup repeats on every
     * call while none is available.
     */
    private static String macAddress;
    /**
     * Empty means the id has not been derived yet; getDeviceId fills it once.
     */
    private static String cachedDeviceId = "";

    /**
     * 网络类型
     * 0：NETWORK_TYPE_UNKNOWN
     * 1：2G
     * 2：3G
     * 3：4G
     * -1：NULL
     * -101：WIFI
     */
    private static int toNetworkType(int rawType) {
        // Maps platform network types to coarse generations. -101 (Wi-Fi) and -1 (no connection)
        // come from getNetworkType and pass through unchanged. Any unlisted type falls to 0.
        switch (rawType) {
            case -101:
                return -101;
            case -1:
                return -1;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 3;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return 0;
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getImei(Context context) {
        // Same cache-then-telephony rule as CommonUtil.getImei, except that a null context gives
        // an empty string instead of the zero string.
        String imei = "";
        if (context != null) {
            imei = NQSPFManager.getInstance(context).configStore.getString(NQSPFManager.EnumConfigKey.imei_value, "");

            if (TextUtils.isEmpty(imei)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null){
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return "000000000000000";
                    }else {
                        imei = telephonyManager.getDeviceId();
                    }
                }

                if (TextUtils.isEmpty(imei)) {
                    imei = "000000000000000";
                } else{
                    NQSPFManager.getInstance(context).configStore.setString(NQSPFManager.EnumConfigKey.imei_value, imei);
                }
            }
        }
        return imei;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getImsi(Context context) {
        // The IMSI is never cached. A null context, a missing service or a thrown exception all
        // end as the zero string, and a missing permission returns that string early.
        String imsi = null;
        try {
            if (context != null) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null){
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return "000000000000000";
                    }else {
                        imsi = telephonyManager.getSubscriberId();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(imsi)) {
            imsi = "000000000000000";
        }
        return imsi;
    }

    public static String getPackageName() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    public static String getMacAddress() {
        if(macAddress != null){
            return macAddress;
        }

        try {
            // Only the interface named wlan0, in any case, is used; the other interfaces are
            // skipped.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                // A wlan0 interface with no hardware address returns null at once, without
                // caching.
                if (macBytes == null) {
                    return null;
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte adds two upper-case hex digits and a colon, and the trailing colon
                    // is removed, so bytes 0x0a and 0x1b give "0A:1B".
                    mac.append(String.format("%02X:", b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                macAddress = mac.toString();
                return macAddress;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Also reached when no wlan0 interface exists or listing the interfaces throws.
        return null;
    }

    public static String getVersionName() {
        String versionName = null;
        Context context = AppContext.getContext();
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                String pkgName = getPackageName();
                // Looks up the host app's own package; versionName itself may be null.
                PackageInfo info = packageManager.getPackageInfo(pkgName, 0);
                versionName = info.versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    public static int getVersionCode() {
        // A value of -1 means there was no context or the package was not found.
        int versionCode = -1;
        Context context = AppContext.getContext();
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                String pkgName = getPackageName();
                PackageInfo info = packageManager.getPackageInfo(pkgName, 0);
                versionCode = info.versionCode;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    public static String getSdkVersion() {
        return "1.0";
    }

    public static int getSdkVersionCode() {
        return 1;
    }

    public static String getDeviceId() {
        // Once set, the id is returned unchanged for the rest of the process.
        if(!"".equals(cachedDeviceId)){
            return cachedDeviceId;
        }

        if("".equals(cachedDeviceId)) {
            try {
                // Removing the colons turns "0A:1B:2C" into "0A1B2C"; when getMacAddress returns
                // null, replace throws, the catch leaves the id empty, and the Android id is tried
                // next.
                cachedDeviceId = getMacAddress().replace(":", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(cachedDeviceId == null || "".equals(cachedDeviceId)){
            try {
                // getAndroidId gives an empty string without a context, and a null or empty result
                // moves on to the UUID step.
                cachedDeviceId = getAndroidId();
            }catch (Exception e){
                e.printStackTrace();
            }
        }


        if (cachedDeviceId == null || "".equals(cachedDeviceId)) {
            if(cachedDeviceId == null || "".equals(cachedDeviceId)){
                // The last resort is a random UUID without dashes, 32 hex characters; it lives
                // only in memory, so each process gets a new one.
                cachedDeviceId = UUID.randomUUID().toString().replace("-", "");
            }
        }
        return cachedDeviceId;
    }

    public static String getAndroidId() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }

        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getCountryCode() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        String code = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        code = tm.getSimCountryIso();
        if (TextUtils.isEmpty(code)) {// 如果取得国家代码为空,取得网络国家代码
            code = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(code)) {// 如果取得国家代码和网络国家代码为空,取得默认语言环境的国家代码
            code = Locale.getDefault().getCountry();
        }
        // The code is upper-cased, so "us" becomes "US"; if every source gives null, the result is
        // an empty string.
        return code != null ? code.toUpperCase() : "";
    }

    public static String getNetworkTypeName() {
        // Any value outside the listed cases keeps the initial "NULL", although toNetworkType only
        // returns listed values.
        int networkType = getNetworkType();
        String networkTypeName = "NULL";
        switch (networkType) {
            case -1:
                networkTypeName = "NULL";
                break;
            case -101:
                networkTypeName = "WIFI";
                break;
            case 0:
                networkTypeName = "UNKNOWN";
                break;
            case 1:
                networkTypeName = "2G";
                break;
            case 2:
                networkTypeName = "3G";
                break;
            case 3:
                networkTypeName = "4G";
                break;
            default:
                break;
        }
        return networkTypeName;
    }

    /**
     * 网络类型
     * 0：NETWORK_TYPE_UNKNOWN
     * 1：2G
     * 2：3G
     * 3：4G
     * -1：NULL
     * -101：WIFI
     */
    private static int getNetworkType() {
        // Starts at 0, so a missing context or a thrown exception reports UNKNOWN.
        int networkType = 0;

        try {
            Context context = AppContext.getContext();
            if (context == null) {
                return networkType;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // A network that is not available or not connected gives -1, Wi-Fi gives -101, and any
            // other transport gives 0. On mobile, the telephony type is passed on, so an LTE link
            // becomes 3 in toNetworkType and "4G" in getNetworkTypeName.
            if (info != null && info.isAvailable() && info.isConnected()) {
                int type = info.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    networkType = -101;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                   networkType = telManager.getNetworkType();
                }else{
                    networkType = 0;
                }
            } else {
                networkType = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            networkType = 0;
        }

        return  toNetworkType(networkType);
    }
}
