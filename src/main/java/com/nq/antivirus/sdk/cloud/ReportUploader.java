/*
 * Uploads APK files to a report URL in byte-range chunks, one queued item at a time: either a
 * single item passed in, or a queue read from upload_info.txt in the app files directory.
 * startUpload binds a new NqHttpTransaction to this object, fills uploadList and calls uploadNext,
 * which posts the head item's range. onComplete then removes that item and rewrites the queue file
 * on success, or resends it until retries run out. Every path that ends a run calls cancel before
 * UploadCallback.onCompleted, and failures set the cloud_report_apk_need_retry flag.
 */
package com.nq.antivirus.sdk.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.nq.antivirus.sdk.core.ScanIdStore;
import com.nq.antivirus.sdk.util.AVLog;
import com.nq.antivirus.sdk.util.NQSPFManager;

import com.nq.antivirus.sdk.nqhttp.NqHttpCallback;
import com.nq.antivirus.sdk.nqhttp.NqHttpTransaction;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 移动报告
 *
 */
public class ReportUploader implements NqHttpCallback {
	/**
	 * Failures in a row per item: with 3, an item gets its first try plus three resends
	 * (retryCount 1 to 3 pass the check, the 4th failure stops the run); a success resets the
	 * count to 0.
	 */
	private static int maxRetries = 3;
	private int retryCount;
	
	/**
	 * Index 0 is always the item currently being posted; onComplete removes it only on success.
	 */
	ArrayList<ScanResultItem> uploadList = null;
	private NqHttpTransaction httpTask = null;
	private String reportUrl = "";
	private Context context = null;
	private UploadCallback callback = null;
	/**
	 * True when a single item was given; then the queue file and the retry flag are left alone on
	 * success.
	 */
	private boolean isSingleApk = false;

	public ReportUploader(Context context, UploadCallback callback) {
		this.context = context;
		this.callback = callback;
		uploadList = new ArrayList<ScanResultItem>();
	}
	
	/**
	 * Reads the whole file as UTF-8 with one read call; an IOException while opening or reading is
	 * swallowed and yields "", so only close() can throw out of here.
	 */
	private static String readFile(String filePath) throws IOException {
		String content = "";
		BufferedInputStream bis = null;
		try {
			//读取文件
			File file = new File(filePath);
			bis = new BufferedInputStream(new FileInputStream(file), 4096);
			int length = (int) file.length();
			byte[] buffer = new byte[length];
			bis.read(buffer,0,length);
			content = new String(buffer, "utf-8");
			AVLog.e("FileUploader", "str="+content);
		} catch (IOException e) {
			e.printStackTrace();
			
		} finally{
			if(bis!=null){
				bis.close();
			}
		}
		return content;
	}

	/**
	 * 构建移动报告的URL
	 */
	public static String buildReportUrl(String url, Context context, String type, String isCracked) {
		StringBuilder sb = new StringBuilder();
		// Query values are appended as given, without URL encoding; uid is always empty and
		// scan_id comes from ScanIdStore.
		sb.append(url).append("?").append("biz_id=101");
		String uid = "";
		sb.append("&uid=").append(uid);
		// 上传apk
		sb.append("&ext=apk").append("&type=").append(type);
		// 是否root
		sb.append("&is_cracked=").append(isCracked);
		ScanIdStore scanIdStore = new ScanIdStore(context);
		String scanId = scanIdStore.getScanId();
		sb.append("&scan_id=").append(scanId);
		return sb.toString();
	}
	
	/**
	 * 加载未上传的应用
	 * @param uploadObjList 待上传的应用
	 */
	private void loadUploadList(ArrayList<ScanResultItem> uploadObjList) {
		// Each line is "package###path###size###progress###sha1", and shorter lines are
		// skipped. A missing file leaves the queue empty, so the run ends at once with success.
		try {
			String uploadInfoStr = readFile(getUploadInfoPath());
			String[] itemList = uploadInfoStr.split("\n");
			for (String item : itemList) {
				String[] itemFields = item.split("###");
				if (itemFields.length >= 5) {
					ScanResultItem uploadItem = new ScanResultItem();
					uploadItem.setPackageName(itemFields[0]); // pkg name
					uploadItem.setInstallPath(itemFields[1]); // apk path
					uploadItem.setFileSize(itemFields[2]); // file size
					uploadItem.setProgress(itemFields[3]); // progress.
					uploadItem.setFileSha1(itemFields[4]);
					uploadObjList.add(uploadItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String getUploadInfoPath() {
		return context.getFilesDir() + "/upload_info.txt";
	}

	/**
	 * 上传下一个
	 * @throws Exception 
	 */
	private void uploadNext() throws Exception {
		if (uploadList == null || uploadList.size() <= 0) {
			cancel();
			callback.onCompleted(true);
			return;
		}
		
		ScanResultItem uploadItem = uploadList.get(0);
		
		// The raw progress field goes into p, e.g. "2/4".
		String url = reportUrl + "&p=" + uploadItem.getProgress();
		//package name
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append("&time=");
		sb.append(System.currentTimeMillis());
		if (!TextUtils.isEmpty(uploadItem.getPackageName())) {
			sb.append("&package_name=").append(uploadItem.getPackageName());
		}
		
		//file sha1
		sb.append("&filesha1=").append(uploadItem.getFileSha1());
		
		url = sb.toString();
		
		// Progress "part/total" picks the byte range. Example: fileSize 1000 and "2/3" give chunk
		// 333, offset 333, count 333; "3/3" gives offset 666 and count 1000 - 666 = 334, so the
		// last part takes the remainder. A progress value not of the form a/b posts the whole file
		// (offset 0, count 1000); a non-numeric part throws to the caller.
		int part = 1;
		int partCount = 1;
		String progressStr = uploadItem.getProgress(); // progress field.
		String[] aryProgress = progressStr.split("/");
		if (aryProgress.length == 2) {
			part = Integer.valueOf(aryProgress[0]);
			partCount = Integer.valueOf(aryProgress[1]);
			
			// Only zero or negative values are raised to 1.
			partCount = partCount <= 0 ? 1 : partCount;
 			part = part <= 0 ? 1 : part;
		}
		
		// The size is parsed as an int, so a non-numeric or out-of-range size throws
		// NumberFormatException to the caller.
		int fileSize = Integer.valueOf(uploadItem.getFileSize()); // file size.
		int offset, count;
		offset = (fileSize / partCount) * (part - 1);
		if (part == partCount) {
			// the last part.
			count = fileSize - (fileSize / partCount) * (partCount - 1);
		} else {
			count = fileSize / partCount;
		}

		// The result arrives later through onComplete, which decides whether to advance or resend.
		httpTask.postFile(url, uploadItem.getInstallPath(), offset, count);
	}
	
	/**
	 * Clears the queue as well, so a later uploadNext would end the run as a success.
	 */
	public void cancel() {
		if (httpTask != null) {
			httpTask.cancel();
			httpTask = null;
		}

		if (uploadList != null) {
			uploadList.clear();
		}
	}

	@Override
	public void onContentLength(long size) {
	}

	@Override
	public void onRecvProgress(long receivedSize) {
	}

	@Override
	public void onComplete(int code, byte[] retResult) {
		boolean uploadSuccess = false;
		// Only code 0 counts as success; any other code goes down the retry path.
		if (code == 0) {
			uploadSuccess = true; 
		}
		
		if (uploadSuccess) {
			// 上传成功
			uploadList.remove(0); // 移除此项

			// 保存上传错误标志
			if (!isSingleApk) {
				// In queue mode a success clears the retry flag, deletes the file and rewrites it
				// from the items still queued. If that rewrite or the next post throws, the flag
				// is set back to true.
				NQSPFManager.getInstance(context).configStore.setBoolean(
						NQSPFManager.EnumConfigKey.cloud_report_apk_need_retry,
						false);
				File uploadInfoFile = new File(getUploadInfoPath());
				if (uploadInfoFile.exists()) {
					uploadInfoFile.delete();
				}
			}
			
			try {
				if (!isSingleApk) {
					CloudScanner.writeUploadInfo(uploadList, context);
				}
				retryCount = 0;
				uploadNext();
			} catch (Exception e) {
				e.printStackTrace();
				
				NQSPFManager.getInstance(context).configStore.setBoolean(
						NQSPFManager.EnumConfigKey.cloud_report_apk_need_retry,
						true);
				cancel();
				callback.onCompleted(false);
			}
		} else {
			// 上传发生了错误，重试或停止
			retryCount++;
			// Nothing was removed, so uploadNext resends the same head item with the same range.
			if (retryCount <= maxRetries) {
				try {
					uploadNext();
				} catch (Exception e) {
					e.printStackTrace();
					NQSPFManager.getInstance(context).configStore.setBoolean(
							NQSPFManager.EnumConfigKey.cloud_report_apk_need_retry,
							true);
					cancel();
					callback.onCompleted(false);
				}
			} else {
				NQSPFManager.getInstance(context).configStore.setBoolean(
						NQSPFManager.EnumConfigKey.cloud_report_apk_need_retry,
						true);
				cancel();
				callback.onCompleted(false);
			}
		}
	}

	/**
	 * 上传文件 指定包名，则只上传指定文件，否则遍历上文
	 * 
	 * @param url
	 * @param specifiedApk
	 * @throws Exception
	 */
	public void startUpload(String url, ScanResultItem specifiedApk) throws Exception {
		// 取消上传
		if (httpTask != null) {
			// Replaces any running transaction with a new one that reports to this instance.
			httpTask.cancel();
			httpTask = null;
		}
		// 创建文件上传实例
		httpTask = new NqHttpTransaction(context, this);

		this.reportUrl = url;
		AVLog.d("pkgReport", "reportUrl == " + url);

		// 清空需要上传的程序列表，重新加载
		uploadList.clear();
		if (specifiedApk != null) {
			// 只上传指定包名的文件
			AVLog.d("pkgReport", "mUploadPackageList.add(specifiedApk);");
			uploadList.add(specifiedApk);
			isSingleApk = true;
		} else {
			// 加载需要上传的文件
			AVLog.d("pkgReport", "loadUploadPkgList(mUploadPackageList)");
			loadUploadList(uploadList);
			isSingleApk = false;
		}

		// 开始上传
		try {
			// 重置重试次数
			retryCount = 0;
			// With an empty queue, uploadNext reports onCompleted(true) synchronously, before
			// startUpload returns.
			uploadNext();
		} catch (Exception e) {
			AVLog.d("pkgReport", "failed, need retry");
			NQSPFManager.getInstance(context).configStore.setBoolean(
					NQSPFManager.EnumConfigKey.cloud_report_apk_need_retry,
					true);
			cancel();
			// On this path the caller gets the exception and onCompleted is not called.
			throw e;
		}
	}

	@Override
	public void onSendProgress(long sentSize) {
		// Forwards the sent byte count unchanged.
		callback.onProgress(sentSize);
	}
}
