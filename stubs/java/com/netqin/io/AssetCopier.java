package com.netqin.io;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the SDK helper library's asset copier (com.netqin.io.AssetCopier): copies the
 * stream to the file, replacing it, and closes both.
 */
public class AssetCopier {

	public static void copy(Context context, InputStream in, File target) throws IOException {
		try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = input.read(buf)) > 0)
				out.write(buf, 0, n);
		}
	}
}
