/*
 * Callbacks for a scan's lifecycle: scan start with a count, per-item start and end, cloud
 * results, scan end, and errors reported with one of the integer codes declared here.
 */
package com.nq.antivirus.sdk.core;

import java.util.ArrayList;

public interface IScanCallBack {
	public static final int ERR_CLOUD_NO_NET=3;
	public static final int ERR_CLOUD =2;
	public static final  int ERROR_TYPE_SERVER = 4;
	public static final int ERR_TYPE_LOAD_FUNC_FAIL = 1;
	
	public void onScanItemStart(String name, int packageCount);
	public void onScanItemEnd(String packageName, boolean bAdd,
			VirusInfo info);
	public void onScanStart(int nCount); 
	public void onScanCloudEnd(ArrayList<VirusInfo> mVirusList);
	public void onScanEnd();
	public void onScanError(int nErrorCode);
}
