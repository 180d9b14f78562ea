/*
 * Sends one byte array as an HTTP POST and streams the reply to an HttpTransferListener. The
 * listener also hears upload progress and can cancel between chunks. Callers set cookie, user
 * agent and timeouts before post or postFile; postFile reads a byte range of a file into memory
 * and then takes the same path as post.
 */
package com.nq.antivirus.sdk.nqhttp;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One blocking HTTP POST on HttpURLConnection. Answers 0 when the server took the body and answered
 * 2xx (the reply goes to the listener in chunks), the HTTP status otherwise, and -1 when the
 * listener cancelled; I/O failures are thrown.
 */
public class NqHttp {
	private final HttpTransferListener listener;
	private String tag;
	private String cookie;
	private String userAgent;
	/**
	 * Both timeouts stay 0 until setTimeouts runs, and HttpURLConnection treats 0 as no timeout.
	 */
	private int connectTimeout;
	private int readTimeout;

	public NqHttp(Context context, HttpTransferListener listener) {
		this.listener = listener;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void setTimeouts(int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	public int post(String url, byte[] data) throws IOException {
		return send(url, data);
	}

	/** Posts count bytes of the file from offset. */
	public int postFile(String url, String path, int offset, int count) throws IOException {
		// The whole range is held in memory; readFully throws EOFException if the file ends before
		// count bytes are read.
		byte[] data = new byte[count];
		RandomAccessFile file = new RandomAccessFile(path, "r");
		try {
			file.seek(offset);
			file.readFully(data);
		} finally {
			file.close();
		}
		return send(url, data);
	}

	private int send(String url, byte[] data) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			if (cookie != null)
				conn.setRequestProperty("Cookie", cookie);
			if (userAgent != null)
				conn.setRequestProperty("User-Agent", userAgent);
			// Fixed-length mode sends Content-Length and streams the body without the connection
			// buffering it all.
			conn.setFixedLengthStreamingMode(data.length);

			OutputStream out = conn.getOutputStream();
			// The body is written in 4096-byte chunks, with a cancel check before each: a
			// 10000-byte body goes as 4096, 4096 and 1808, each followed by onDataSent.
			for (int off = 0; off < data.length; off += 4096) {
				if (listener.isCancelled())
					return -1;
				int n = Math.min(4096, data.length - off);
				out.write(data, off, n);
				listener.onDataSent(n);
			}
			out.close();

			int status = conn.getResponseCode();
			// Any non-2xx status, such as 404, is answered as is, and the reply body is not read.
			if (status / 100 != 2)
				return status;
			// getContentLength answers -1 when the server sends no length, and the listener
			// receives that value.
			listener.onTotalSize(conn.getContentLength());
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				if (listener.isCancelled())
					return -1;
				// buf is reused for every chunk, so the listener must copy whatever it keeps.
				listener.onDataReceived(buf, n);
			}
			in.close();
			return 0;
		} finally {
			// disconnect runs on every exit, including cancels and thrown I/O errors.
			conn.disconnect();
		}
	}
}
