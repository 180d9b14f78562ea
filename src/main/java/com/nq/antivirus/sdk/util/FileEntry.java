package com.nq.antivirus.sdk.util;

public class FileEntry {
	public boolean isDirectory;
	public String path;
	// depth of the entry below the root
	public int depth;

	/**
	 * Only created inside this package. FileQueue gives entries directly under the root depth 0.
	 */
	FileEntry(String path, boolean isDirectory, int depth) {
		this.isDirectory = isDirectory;
		this.path = path;
		this.depth = depth;
	}
}
