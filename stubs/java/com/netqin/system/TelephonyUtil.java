package com.netqin.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the SDK helper library's device helpers (com.netqin.system.TelephonyUtil): SDK
 * level, a system description, and the active network read from ConnectivityManager and
 * TelephonyManager. getApn and getMcnc never answer null.
 */
public class TelephonyUtil {

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getSystemInfo() {
		return "Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ") " + Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected();
	}

	/** "wifi", "mobile" and so on; "" with no network. */
	public static String getNetworkType(Context context) {
		NetworkInfo info = active(context);
		if (info == null)
			return "";
		String name = info.getTypeName();
		return name != null ? name.toLowerCase() : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The access point name of a mobile connection (its extra info), else the network type. */
	public static String getApn(Context context) {
		NetworkInfo info = active(context);
		if (info == null)
			return "";
		String apn = info.getExtraInfo();
		return apn != null && info.getType() == ConnectivityManager.TYPE_MOBILE ? apn : getNetworkType(context);
	}

	/** The network operator's MCC+MNC, "" when there is none. */
	public static String getMcnc(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getNetworkOperator();
		return op == null ? "" : op;
	}

	private static NetworkInfo active(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
