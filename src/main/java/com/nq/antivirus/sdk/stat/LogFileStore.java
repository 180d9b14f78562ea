/*
 * Keeps statistics records in files under the app's files/stat folder. append adds records to
 * current.log, and reachedUploadThreshold counts them by their separator. rollLogFile renames
 * current.log to a timestamped pending file, and nextPendingLog, readLog and deleteLog let the
 * uploader work through pending files one at a time. The file methods are synchronized on the
 * instance, so an append can't interleave with a roll, while the uploading flag and its start time
 * sit outside the monitor and expire after a minute.
 */
package com.nq.antivirus.sdk.stat;

import com.nq.antivirus.sdk.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The statistics log on disk (files/stat/): records are appended to current.log; rollLogFile turns
 * it into a pending log named by time, which LogUploader uploads oldest first and deletes once the
 * server took it. Works only once AppContext holds a context.
 */
class LogFileStore {
	/** Records in the current log that make it worth an upload. */
	private static final int UPLOAD_THRESHOLD = 50;
	/** An upload with no answer after this long no longer blocks the next one. */
	private static final long UPLOAD_TIMEOUT_MS = 60 * 1000;
	private static final String CURRENT = "current.log";
	private static final String SEPARATOR = "#$#";

	/**
	 * Kept outside the monitor; volatile makes each write visible to other threads.
	 */
	private volatile boolean uploading = false;
	private volatile long uploadStartTime = 0;

	private File dir() {
		// AppContext.getContext() must be non-null here; isEnabled tells whether it is.
		File dir = new File(AppContext.getContext().getFilesDir(), "stat");
		dir.mkdirs();
		return dir;
	}

	boolean isEnabled() {
		return AppContext.getContext() != null;
	}

	synchronized void append(StatRecord[] records) {
		StringBuilder sb = new StringBuilder();
		// No separator is added here, so each record's own text decides how it is counted later.
		for (StatRecord record : records)
			sb.append(record);
		// Append mode keeps earlier records; an I/O failure drops this batch after printing the
		// trace.
		try (FileOutputStream out = new FileOutputStream(new File(dir(), CURRENT), true)) {
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	synchronized boolean reachedUploadThreshold() {
		String log = readLog(CURRENT);
		int count = 0;
		// The search restarts one character past each hit, so "#$#$#" counts two. A missing file
		// reads as "" and counts zero.
		for (int i = log.indexOf(SEPARATOR); i >= 0; i = log.indexOf(SEPARATOR, i + 1))
			count++;
		return count >= UPLOAD_THRESHOLD;
	}

	synchronized void rollLogFile() {
		File current = new File(dir(), CURRENT);
		// An empty or missing current.log has length 0 and is left alone, so no empty pending file
		// appears.
		if (current.length() == 0)
			return;
		long time = System.currentTimeMillis();
		File pending;
		// The stamp is raised by one millisecond until the name is free, so two rolls in the same
		// millisecond get distinct files.
		while ((pending = new File(dir(), "pending_" + time + ".log")).exists())
			time++;
		current.renameTo(pending);
	}

	/** The oldest pending log's key, or null. */
	synchronized String nextPendingLog() {
		String[] names = dir().list();
		String next = null;
		if (names != null) {
			// Names sort as strings, which is oldest first as long as the millisecond stamps have
			// the same number of digits.
			Arrays.sort(names);
			for (String name : names) {
				if (name.startsWith("pending_")) {
					next = name;
					break;
				}
			}
		}
		return next;
	}

	synchronized String readLog(String key) {
		File file = new File(dir(), key);
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			// The whole file is read at once; a missing or unreadable file answers "".
			byte[] data = new byte[(int) in.length()];
			in.readFully(data);
			return new String(data, StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	synchronized void deleteLog(String key) {
		if (key != null)
			new File(dir(), key).delete();
	}

	boolean isUploading() {
		// A flag older than UPLOAD_TIMEOUT_MS counts as not uploading: if the start time is t, it
		// still blocks at t+59 s but not at t+60 s.
		return uploading && System.currentTimeMillis() - uploadStartTime < UPLOAD_TIMEOUT_MS;
	}

	void setUploading(boolean uploading) {
		this.uploading = uploading;
	}

	void setUploadStartTime(long time) {
		uploadStartTime = time;
	}
}
