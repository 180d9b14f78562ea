package com.nq.antivirus.sdk.cloud;

/**
 * Upload any kind of object to server, such as report or file
 *
 */
public interface UploadCallback {

	/**
	 * 更新进度
	 * 
	 * @param progress
	 */
	void onProgress(long progress);

	/**
	 * True once every queued part is sent, false when retries run out.
	 */
	void onCompleted(boolean success);
}
