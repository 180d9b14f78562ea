/*
 * Static logging helpers that forward to android.util.Log only when debug output is on, and use
 * TAG when the given tag is null or empty. Verbose, info and error output depend on
 * AppContext.debugMode alone, while d also prints when debugLog is "y" in any case. Two helpers
 * append diagnostic text to files under nqtest on external storage.
 */
package com.nq.antivirus.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.netqin.system.PackageUtil;
import com.nq.antivirus.sdk.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Common logging helper
 * 
 */
public final class AVLog {
	// generic tag for logging
	public static final String TAG = "nqav";

	// 日志上传
	public static final String TagLog = "logRecord";
	
	public static final String TagCloud = "Cloud";

	/**
	 * Nothing in the class assigns this, so d prints only when AppContext.debugMode is set.
	 */
	private static String debugLog = "N";
	
	private static final boolean EXPORT_TO_FILE = false;

	private static boolean isParsed = false;

	public static void d(String tag, String msg) {
		if (isMsgNull(msg) || !(debugLog.equalsIgnoreCase("y") || AppContext.debugMode)) {
			return;
		}
		// An empty or null tag falls back to TAG.
		if (TextUtils.isEmpty(tag)) {
			android.util.Log.d(TAG, msg);
		} else {
			android.util.Log.d(tag, msg);
		}
	}

	// debug output is disabled; messages are discarded
	public static void debug(String tag, String msg) {
		if (isMsgNull(msg)) {
			return;
		}
	}

	public static void e(String tag, Exception ex) {
		if (ex != null) {
			// A null exception is ignored, and an exception with a null message logs nothing
			// because the string overload drops null messages.
			e(tag, ex.getMessage());
		}
	}

	public static void e(String tag, String msg) {
		if (isMsgNull(msg) || !AppContext.debugMode) {
			return;
		}
		if (TextUtils.isEmpty(tag)) {
			android.util.Log.e(TAG, msg);
		} else {
			android.util.Log.e(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isMsgNull(msg) || !AppContext.debugMode) {
			return;
		}
		if (TextUtils.isEmpty(tag)) {
			android.util.Log.i(TAG, msg);
		} else {
			android.util.Log.i(tag, msg);
		}
	}

	private static boolean isMsgNull(String msg) {
		return msg == null;
	}

	public static void printUsedMemory(Context context, String tag, final int tagId) {
		if (AppContext.debugMode) {
			// Only in debug mode, appends one CRLF-ended line of date, tag, tagId and used memory
			// to nqtest/memory.txt, creating the folder and the file on first use.
			long size = PackageUtil.getUsedMemory(context);

			File file = Environment.getExternalStorageDirectory();
			File localFile = new File(file.getAbsolutePath() + "/nqtest");

			FileOutputStream fos = null;
			try {
				if (!localFile.exists()) {
					localFile.mkdirs();
				}

				localFile = new File(file.getAbsolutePath() + "/nqtest/memory.txt");
				if (!localFile.exists()) {
					localFile.createNewFile();
				}

				fos = new FileOutputStream(localFile, true);

				StringBuilder builder = new StringBuilder();
				builder.append(new Date().toLocaleString()).append(" ").append(tag).append(" ").append(tagId).append(" ").append(size).append("\r\n");
				fos.write(new String(builder.toString()).getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the file even when the write fails.
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception ignore) {
						ignore.printStackTrace();
					}
				}
			}
		}
	}

	public static void v(String tag, String msg) {
		if (isMsgNull(msg) || !AppContext.debugMode) {
			return;
		}
		if (TextUtils.isEmpty(tag)) {
			android.util.Log.v(TAG, msg);
		} else {
			android.util.Log.v(tag, msg);
		}
	}

	// write to sd card
	public static void writeFile(byte[] data) {
		File file = Environment.getExternalStorageDirectory();
		File localFile = new File(file.getAbsolutePath() + "/nqtest");

		FileOutputStream fos;
		try {
			if (!localFile.exists()) {
				localFile.mkdirs();
			}

			// The file is named by the current millisecond, so two calls in the same millisecond
			// append to the same file because the stream opens in append mode.
			localFile = new File(file.getAbsolutePath() + "/nqtest/" + System.currentTimeMillis() + ".txt");
			if (!localFile.exists()) {
				localFile.createNewFile();
			}

			fos = new FileOutputStream(localFile, true);
			// close runs in the inner finally even when write fails, and IO errors from either are
			// swallowed by the outer catch.
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
		} catch (IOException ignore) {

		}
	}

}
