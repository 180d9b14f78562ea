/*
 * Runs virus scans off the main thread and reports each result through SystemInfoUtils. scanApp
 * scans one package on the work handler. It then posts to the main handler to look up the app's
 * label and report whether the package is flagged. scanExternalStorage scans from the external
 * storage root and reports each file as its scan ends; all other scan events are ignored.
 */
package com.xyz.clean.master.action;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.nq.antivirus.sdk.ScanController;
import com.nq.antivirus.sdk.core.IScanCallBack;
import com.nq.antivirus.sdk.core.VirusInfo;
import com.zendanex.base.utils.ThreadUtils;
import com.xyz.clean.master.KoalaApplication;
import com.xyz.clean.master.helper.SystemInfoUtils;

import java.util.ArrayList;

/**
 * Runs virus scans on an app or on external storage and reports each result.
 */
public class VirusScanHelper {

	public static void scanApp(final String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return;
		}

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// A non-null scan result means the package is flagged. The scan runs here on the
				// work handler, off the main thread.
				final boolean isVirus = ScanController.getInstance(KoalaApplication.getInstance()).scanApp(packageName) != null;
				ThreadUtils.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						try {
							String appName;
							// If the package is no longer installed, this lookup throws and the
							// empty catch drops the report, so nothing is shown.
							ApplicationInfo applicationInfo = KoalaApplication.getInstance().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

							appName = KoalaApplication.getInstance().getPackageManager().getApplicationLabel(applicationInfo).toString();
							if (isVirus) {
								SystemInfoUtils.notifyVirusApp(KoalaApplication.getInstance(), true, appName, packageName);
							} else {
								SystemInfoUtils.notifyVirusApp(KoalaApplication.getInstance(), false, appName, packageName);
							}
						} catch (Exception e) {
						}
					}
				});
			}
		};
		ThreadUtils.getWorkHandler().post(runnable);
	}

	public static void scanExternalStorage() {
		// SD card root directory
		final IScanCallBack callback = new IScanCallBack() {
			@Override
			public void onScanStart(final int totalCheckCount) {
			}

			@Override
			public void onScanItemStart(final String filePath, final int position) {
			}

			@Override
			public void onScanItemEnd(final String filePath, final boolean isVirus, final VirusInfo virus) {
				// Called once per scanned file, and every file is reported, clean ones included.
				if (isVirus) {
					SystemInfoUtils.notifyVirusFile(KoalaApplication.getInstance(), true);
				} else {
					SystemInfoUtils.notifyVirusFile(KoalaApplication.getInstance(), false);
				}
			}

			@Override
			public void onScanEnd() {
			}

			@Override
			public void onScanCloudEnd(final ArrayList<VirusInfo> virusInfoList) {
			}

			@Override
			public void onScanError(final int errorCode) {
			}
		};
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Posted to the work handler so the walk over storage does not block the main
				// thread.
				ScanController.getInstance(KoalaApplication.getInstance()).scanFiles(Environment.getExternalStorageDirectory(), callback);
			}
		};

		ThreadUtils.getWorkHandler().post(runnable);
	}
}
