package com.nq.antivirus.sdk.util;

import com.netqin.system.TelephonyUtil;

/**
 * Build and telephony values are read once at class load and kept for the life of the process.
 */
public class DeviceInfo {
    public static final String model;
    public static final String release;
    public static final String display;
    public static final String systemInfo;
    public static final String sdkLevelCode;

    static {
        model = android.os.Build.MODEL;
        release = android.os.Build.VERSION.RELEASE;
        display = android.os.Build.DISPLAY;
        systemInfo = TelephonyUtil.getSystemInfo();
        sdkLevelCode = CommonUtil.getSdkLevelCode();
    }

}
