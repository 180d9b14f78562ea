package com.netqin.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the SDK helper library's APK reader (com.netqin.codec.ManifestEncoder): reads an
 * APK's signature block and its manifest entry with java.util.zip. Both return null when the APK
 * or the entry can't be read.
 */
public class ManifestEncoder {

	/** The first META-INF entry ending with ext (".RSA", ".DSA"; any case). */
	public static byte[] readCertFile(String apkPath, String ext) {
		try (ZipFile zip = new ZipFile(apkPath)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String name = entry.getName().toUpperCase();
				if (name.startsWith("META-INF/") && name.endsWith(ext.toUpperCase()))
					return read(zip, entry);
			}
		} catch (IOException e) {
			// not an archive: no certificate
		}
		return null;
	}

	/** The entry's bytes, read in memory; tmpDir (the caller's scratch folder) is not needed. */
	public static byte[] extractManifest(String apkPath, String tmpDir, String entryName) {
		try (ZipFile zip = new ZipFile(apkPath)) {
			ZipEntry entry = zip.getEntry(entryName);
			return entry == null ? null : read(zip, entry);
		} catch (IOException e) {
			return null;
		}
	}

	private static byte[] read(ZipFile zip, ZipEntry entry) throws IOException {
		try (InputStream in = zip.getInputStream(entry)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		}
	}
}
