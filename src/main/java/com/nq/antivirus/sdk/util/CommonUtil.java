/*
 * Static helpers shared across the SDK: locale and API-level codes, phone identifiers read from
 * the telephony service with a preference cache, file hashing, payload encryption and a
 * connectivity check. Several of them read or write the config PrefsStore through NQSPFManager.
 * The methods that take no Context get one from AppContext.
 */
package com.nq.antivirus.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netqin.crypto.CipherUtil;
import com.netqin.crypto.KeyCodec;
import com.netqin.system.TelephonyUtil;
import com.nq.antivirus.sdk.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {
    /**
    *获取语言代码
    */
    public static String getLanguageCode() {
        String language = Locale.getDefault().getLanguage();
        // Checks the default locale's language in a fixed order and returns a numeric code string.
        // Both "in" and "id" give "59", and any unlisted language falls back to "1", the same as
        // "en". For example, "ja" fails every earlier test and returns "32".
        return language.equalsIgnoreCase("en") ? "1" : language.equalsIgnoreCase("ar") ? "37" : language.equalsIgnoreCase("ru") ? "16" : language.equalsIgnoreCase("es") ? "4" : language.equalsIgnoreCase("pt") ? "76" : language.equalsIgnoreCase("th") ? "33" : !language.equalsIgnoreCase("in") && !language.equalsIgnoreCase("id") ? (language.equalsIgnoreCase("ja") ? "32" : (language.equalsIgnoreCase("ko") ? "65" : (language.equalsIgnoreCase("fr") ? "2" : (language.equalsIgnoreCase("de") ? "3" : (language.equalsIgnoreCase("it") ? "5" : "1"))))) : "59";
    }

    public static String getImei(Context context) {
        // A saved IMEI is reused, so the telephony service is only asked until a non-empty id has
        // been stored.
        String imei = NQSPFManager.getInstance(context).configStore.getString(NQSPFManager.EnumConfigKey.imei_value, "");

        if (TextUtils.isEmpty(imei)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Without READ_PHONE_STATE, a string of fifteen zeros is returned and nothing is
                // cached, so a call after the permission is granted asks again.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "000000000000000";
                }
                imei = telephonyManager.getDeviceId();
            }

            // A null or empty device id also becomes the zero string, but it is not stored.
            if (TextUtils.isEmpty(imei)) {
                imei = "000000000000000";
            } else {
                NQSPFManager.getInstance(context).configStore.setString(NQSPFManager.EnumConfigKey.imei_value, imei);
            }
        }
        return imei;
    }

    public static String formatDate(String pattern, Long time) {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe; the
        // default locale applies, and time is unboxed, so it must not be null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(new Date(time));
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x writes two lowercase digits per byte without a sign, so (byte) -1 becomes "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
    *是否请求权限
    */
    public static boolean hasRequestedPermissions(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String names[] = packageInfo.requestedPermissions;
            // True when the package declares at least one permission; an unknown package is caught
            // and gives false.
            if (names != null && names.length > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 加载本地安全库
     *
     * @param libName file name such as libname.so; the "lib" prefix and the extension are stripped
     * @return true if the library is loaded, false else
     */
    public static boolean loadNativeLibrary(String libName) {
        boolean loaded = true;
        try {
            // Drops the first three characters and everything from the first dot, so "libfoo.so"
            // loads "foo".
            String name = libName.substring(3, libName.indexOf("."));
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            loaded = false;
        }
        return loaded;
    }

    public static String getSdkLevelCode() {
        String levelCode = "350";
        int sdkVersionCode = TelephonyUtil.getSdkVersion();
        // Sorts the API level into buckets: below 5 gives "350", 5 to 10 gives "351", 11 to 13
        // gives "352", and 14 or higher gives "353".
        if (sdkVersionCode < android.os.Build.VERSION_CODES.ECLAIR) {
            levelCode = "350";
        } else if (sdkVersionCode < android.os.Build.VERSION_CODES.HONEYCOMB) {
            levelCode = "351";
        } else if (sdkVersionCode < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            levelCode = "352";
        } else {
            levelCode = "353";
        }
        return levelCode;
    }

    /**
    * 获取IMSI
    */
    public static String getSubscriberId(Context context) {
        String value = null;
        try {
            if (context != null) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    // Same permission rule as getImei; any other failure is logged and also ends
                    // as the zero string, and the IMSI is never cached.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return "000000000000000";
                    }
                    value = telephonyManager.getSubscriberId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(value)) {
            value = "000000000000000";
        }
        return value;
    }

    public static String sha1OfFile(String path) throws IOException {
        File file = new File(path);
        FileInputStream in = new FileInputStream(file);
        try {
            MessageDigest digester = MessageDigest.getInstance("SHA-1");
            // Reads the file in 20480-byte chunks; the loop stops when read returns -1 at end of
            // file.
            byte[] bytes = new byte[20480];
            int byteCount;
            while ((byteCount = in.read(bytes)) > 0) {
                digester.update(bytes, 0, byteCount);
            }
            // Returns 40 lowercase hex characters; a failure inside the try is logged and gives
            // null, while a missing file makes the FileInputStream constructor throw IOException
            // to the caller.
            return CommonUtil.bytesToHex(digester.digest());
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            in.close();
        }
        return null;
    }

    public static String getCloudScanUrl(){
        // Uses the saved cloud_scan_url when present, otherwise a built-in default.
        return NQSPFManager.getInstance(AppContext.getContext()).configStore.getString(NQSPFManager.EnumConfigKey.cloud_scan_url, "https://scan.example/CloudScan/");
    }

    public static boolean isRequiredPackage(Context context) {
        if(context != null){
            String packageName = context.getPackageName();
            AVLog.d("CommonMethod", "packageName = " + packageName + ",required name is com.eagle.antivirus.security");
            // The package name check ignores case.
            if("com.eagle.antivirus.security".equalsIgnoreCase(packageName)){
                return true;
            }
        }
        return false;
    }

    public static byte[] encryptData(String data){
        byte[] finalBuffer = null;
        try {
            // The output is the encoded session key followed by the ciphertext, the order
            // LogUploader.onComplete splits. An exception thrown before finalBuffer is allocated
            // leaves the result null, which LogUploader treats as failed encryption.
            byte[] sessionBytes = CipherUtil.generateKey();
            byte[] bytes = data.getBytes("utf-8");
            byte[] encryptBuffer = CipherUtil.encrypt(bytes, sessionBytes);
            finalBuffer = new byte[sessionBytes.length + encryptBuffer.length];
            System.arraycopy(KeyCodec.encodeKey(sessionBytes), 0, finalBuffer, 0, sessionBytes.length);
            System.arraycopy(encryptBuffer, 0, finalBuffer, sessionBytes.length, encryptBuffer.length);
        } catch (Exception e){
            e.printStackTrace();
        }
        return finalBuffer;
    }

    public static String getSmsCenterCode(Context context)
    {
        String smsCenterCode = NQSPFManager.getInstance(context).configStore.getString(NQSPFManager.EnumConfigKey.sms_center_code);

        if (TextUtils.isEmpty(smsCenterCode))
        {
            // An unset code defaults to "1".
            smsCenterCode = "1";
        }

        return smsCenterCode;
    }

    //获取网络状态
    public static boolean isNetworkConnected() {
        ConnectivityManager connectMgr = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the result is false; the method needs AppContext to hold a
        // context.
        NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
        return (networkInfo != null) && networkInfo.isConnected();
    }
}
