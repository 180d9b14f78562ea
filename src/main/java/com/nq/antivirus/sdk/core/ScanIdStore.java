/*
 * Writes the fields of one cloud scan's passage record as strings into the EnumCloudPassage keys
 * of NQSPFManager's cloudPassageStore, and reads the scan id back.
 */
package com.nq.antivirus.sdk.core;

import android.content.Context;

import com.nq.antivirus.sdk.util.NQSPFManager;
import com.nq.antivirus.sdk.util.NQSPFManager.EnumCloudPassage;
import com.nq.antivirus.sdk.util.PrefsStore;

/**
 * The last cloud scan's passage log (NQSPFManager's cloudPassageStore): its scan id, APN and the
 * connect, upload and reply times.
 */
public class ScanIdStore {
	/**
	 * Fetched once at construction; the wrapper keeps no state of its own, so every call goes
	 * straight to this store.
	 */
	private final PrefsStore<EnumCloudPassage> store;

	public ScanIdStore(Context context) {
		store = NQSPFManager.getInstance(context).cloudPassageStore;
	}

	/**
	 * The value is stored exactly as given; the caller formats the milliseconds.
	 */
	public void setConnectTime(String ms) {
		store.setString(EnumCloudPassage.chain_establish_conn_usetime, ms);
	}

	public void setUploadTime(String ms) {
		store.setString(EnumCloudPassage.convey_post_usetime, ms);
	}

	public void setResponseTime(String ms) {
		store.setString(EnumCloudPassage.wait_reply_usetime, ms);
	}

	public void saveApn(String apn) {
		store.setString(EnumCloudPassage.apn, apn);
	}

	public void saveScanId(String scanId) {
		store.setString(EnumCloudPassage.scan_id, scanId);
	}

	public String getScanId() {
		return store.getString(EnumCloudPassage.scan_id);
	}
}
