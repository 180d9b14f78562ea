package com.netqin.system;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/**
 * Stand-in for the SDK helper library's package helpers (com.netqin.system.PackageUtil): the
 * frame header's int encoding (4 bytes, little-endian like the SDK's length fields) and package
 * facts from the PackageManager ("" / false for a package that isn't installed).
 */
public class PackageUtil {

	public static byte[] intToBytes(int value) {
		return new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
	}

	/** Bytes of memory in use on the device. */
	public static long getUsedMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info.totalMem - info.availMem;
	}

	public static String getVersionCode(String packageName, Context context) {
		PackageInfo info = find(packageName, context);
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	public static String getVersionName(String packageName, Context context) {
		PackageInfo info = find(packageName, context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static boolean isSystemApp(String packageName, Context context) {
		PackageInfo info = find(packageName, context);
		return info != null && info.applicationInfo != null
				&& (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	private static PackageInfo find(String packageName, Context context) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			return null;
		}
	}
}
