/*
 * Hands files under a root directory to a caller one entry at a time and expands directories only
 * when they are reached. addPath loads the root's files and the contents of its subdirectories
 * into pendingFiles. poll removes the head entry, and when that entry is a directory, inserts its
 * children before returning it. countFiles is a separate breadth-first count of the files under a
 * directory.
 */
package com.nq.antivirus.sdk.util;

import java.io.File;
import java.util.LinkedList;
import java.util.Vector;

public class FileQueue {
	/**
	 * The head is index 0; poll and hasPending read from there.
	 */
	private Vector<FileEntry> pendingFiles;

	public FileQueue() {
		pendingFiles = new Vector<FileEntry>();
	}

	public void onDirectoryExpanded() {

	}

	/**
	 * Walks the tree breadth-first with a LinkedList, and a directory whose listFiles returns null
	 * adds nothing. With apkOnly, only names ending in ".apk", in any case, are counted.
	 */
	public static int countFiles(String dir, boolean apkOnly) {
		LinkedList<File> fileQueue = new LinkedList<File>();
		fileQueue.add(new File(dir));
		int totalCount = 0;

		while (!fileQueue.isEmpty()) {
			File f = fileQueue.remove(0);
			File[] fs = f.listFiles();
			if (fs != null) {
				for (File e : fs) {
					if (e.isDirectory()) {
						fileQueue.add(e);
						continue;
					}
					if (apkOnly) {
						if (e.getName().toLowerCase().endsWith(".apk")) {
							totalCount++;
						}
					} else
						totalCount++;
				}
			}
		}

		return totalCount;
	}

	/**
	 * Files go to the head in reverse listing order. Each subdirectory goes right after the files
	 * inserted so far, so a directory's files are polled before its subdirectories. fileCount
	 * counts every file.
	 */
	private void expandDirectory(FileEntry dir) {
		try {
			int fileCount = 0;
			File base = new File(dir.path);
			File[] fs = base.listFiles();
			if (fs != null) {
				for (File e : fs) {
					if (!e.isDirectory()) {
						FileEntry fe = new FileEntry(e.getAbsolutePath(), false, dir.depth + 1);
						pendingFiles.insertElementAt(fe, 0);
						fileCount++;
					} else if (e.isDirectory()) {
						FileEntry fe = new FileEntry(e.getAbsolutePath(), true, dir.depth + 1);
						pendingFiles.insertElementAt(fe, fileCount);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void collectFiles(String dir, boolean isClear) {
		AVLog.d("ScanController", "extractDir path = " + dir + ",isClear = " + isClear);
		if (isClear) {
			// isClear drops any entries left over from an earlier path.
			pendingFiles.removeAllElements();
		}
		try {
			File rootDirectory = new File(dir);
			AVLog.d("ScanController", "before listFiles");
			File[] fs = rootDirectory.listFiles();
			AVLog.d("ScanController", "fs != null ? " + (fs != null ? true : false));
			if (fs != null) {
				for (File e : fs) {
					if (e.isDirectory()) {
						// Top-level directories are expanded at once rather than queued, so their
						// children enter at depth 1 and poll never returns the top-level directory
						// itself.
						expandDirectory(new FileEntry(e.getAbsolutePath(), true, 0));
					} else {
						FileEntry ef = new FileEntry(e.getAbsolutePath(), false, 0);
						pendingFiles.insertElementAt(ef, 0);
					}
				}
			}
		} catch (Exception e) {
			AVLog.d("ScanController", "extractDir enter Exception");
			e.printStackTrace();
		}
	}

	public void addPath(String dir) {
		collectFiles(dir, true);
	}

	public FileEntry poll() {
		FileEntry fe = null;
		if (pendingFiles.size() != 0) {
			fe = pendingFiles.elementAt(0);
			pendingFiles.remove(0);
			// Children go to the head, so the next polls walk into this directory before older
			// entries, giving a depth-first order.
			if (fe.isDirectory) {
				expandDirectory(fe);
				onDirectoryExpanded();
			}
		}
		return fe;
	}

	public boolean hasPending() {
		return !pendingFiles.isEmpty();
	}

}
