/*
 * Holds mutable static settings read by other SDK code; a write takes effect on the next read,
 * with no synchronisation.
 */
package com.nq.antivirus.sdk.core;

/**
 * Values the cloud request and the sample upload send: background 0 is a scan the user started;
 * reportType and isCracked go into the sample upload's URL.
 */
public class UploadConfig {
	public static int background = 0;
	public static String reportType = "1";
	public static String isCracked = "0";
}
