/*
 * Starts a queue-mode report upload to the server URL held in the config store and releases the
 * uploader once it ends. startUpload returns silently when the URL is blank. It reuses or creates
 * a single ReportUploader, cancels it, builds the report URL and starts it; any exception drops
 * the uploader. onCompleted releases the uploader later on the handler's thread.
 */
package com.nq.antivirus.sdk.cloud;

import android.content.Context;
import android.os.Handler;

import com.nq.antivirus.sdk.core.UploadConfig;
import com.nq.antivirus.sdk.util.AVLog;
import com.nq.antivirus.sdk.util.NQSPFManager;

public class UploadController implements UploadCallback {

	private ReportUploader uploader = null;

	private Context context = null;

	private Handler handler = null;

	public UploadController(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void startUpload() {
		String uploadUrl = NQSPFManager.getInstance(context).configStore.getString(
				NQSPFManager.EnumConfigKey.upload_suspect_2_server_url);
		if (uploadUrl == null || uploadUrl.trim().length() == 0) {
			return;
		}

		try {
			if (uploader == null) {
				uploader = new ReportUploader(context, this); 
			}
			// Cancelling first stops any run still in progress on the reused uploader before a new
			// one starts.
			uploader.cancel();
			AVLog.d("pkgReport", "mFileUploader.startUploadFile");
			String url = ReportUploader.buildReportUrl(uploadUrl, context, UploadConfig.reportType, UploadConfig.isCracked);
			uploader.startUpload(url, null);
		} catch (Exception e) {
			if (uploader != null) {
				uploader.cancel();
				uploader = null;
			}
		}
	}

	@Override
	public void onProgress(long progress) {
	}

	@Override
	public void onCompleted(boolean success) {
		AVLog.d("pkgReport", "onUploadCompleted == " + success);
		// onCompleted can be called from inside ReportUploader.startUpload or onComplete. Posting
		// defers the cancel and the null reset to a later run on the handler's thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (uploader != null) {
					uploader.cancel();
					uploader = null;
				}
			}

		});
	}

}
