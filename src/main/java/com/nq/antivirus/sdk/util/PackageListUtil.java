/*
 * Lists the installed packages whose PackageInfo has an applicationInfo, because ScanController
 * reads each package's label and APK path from it.
 */
package com.nq.antivirus.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class PackageListUtil {

	/** The installed packages that have an application (and so an APK) to scan. */
	public static List<PackageInfo> getInstalledPackages(Context context) {
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		for (PackageInfo p : context.getPackageManager().getInstalledPackages(0)) {
			if (p.applicationInfo != null)
				apps.add(p);
		}
		return apps;
	}
}
