/*
 * Process-wide holder of two typed preference stores, one for SDK configuration and one for the
 * last cloud-scan session, each keyed by its own enum.
 */
package com.nq.antivirus.sdk.util;

import android.content.Context;

/**
 * Holds the SDK's preference stores.
 */
public class NQSPFManager {
	public static enum EnumConfigKey {
		/** database version **/
			virusDBVer,
			// 需要重新上传的云查杀数据
			cloud_report_apk_need_retry,
			upload_suspect_2_server_url,
			imei_value,
			sms_center_code,
			cloud_scan_state,
			// 是否显示提示框
			log_state,
		//从日志中获取的提示信息
		hint_message,
		// cloud scan and statistics log addresses; unset, the SDK's own ones
		cloud_scan_url,
		log_upload_url
	};
	
	// SP状态存储：上次扫描的信息
	public static enum EnumCloudPassage {
		scan_id,
		apn,
		cloud_start_time,
		local_scanning_usetime,
		chain_establish_conn_usetime,
		convey_post_usetime,
		wait_reply_usetime,
		cloud_status_code,
		scan_type,
		cloud_cancel_tag,
		cloud_end_time,

	};

	private static NQSPFManager instance = null;
	public final PrefsStore<EnumConfigKey> configStore;
	public final PrefsStore<EnumCloudPassage> cloudPassageStore;
	


	private NQSPFManager(Context context) {
		configStore = new PrefsStore<EnumConfigKey>(context, "config");
		cloudPassageStore = new PrefsStore<EnumCloudPassage>(context, "CloudPassageLog");
	}

	/**
	 * synchronized makes the first call build exactly one instance from the application context,
	 * so the first caller must pass a non-null Context; later calls ignore their argument.
	 */
	public static synchronized NQSPFManager getInstance(Context context) {
		if (instance == null) {
			instance = new NQSPFManager(context.getApplicationContext());
		}
		return instance;
	}
}
