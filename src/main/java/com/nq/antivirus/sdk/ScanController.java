package com.nq.antivirus.sdk;

import android.app.Application;
import android.content.Context;

import com.nq.antivirus.sdk.core.IScanCallBack;
import com.nq.antivirus.sdk.core.VirusInfo;

import java.io.File;

/**
 * The SDK's entry: installed apps and files checked by the cloud scan.
 */
public class ScanController {
	private static ScanController instance;

	private final Context context;

	private ScanController(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ScanController getInstance(Context context) {
		if (instance == null)
			instance = new ScanController(context);
		return instance;
	}

	public int init(Application application, boolean debug) {
		return 0;
	}

	public void scanApps(IScanCallBack callBack) {
	}

	public void scanFiles(File root, IScanCallBack callBack) {
	}

	public VirusInfo scanApp(String packageName) {
		return null;
	}

	public void destroy() {
	}
}
