/*
 * Sends a blocking HTTP POST and buffers the whole reply in memory. The body is written first,
 * then the status is checked, then the reply is read in 2048-byte chunks until end of stream. The
 * connection is released in a finally block whether the call succeeds or throws.
 */
package com.pelriria.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler {

	public interface HttpHandlerObserver {
		public void onContentLength(long length);
		public void onDataReceived(byte[] data, int count) throws IOException;
		public boolean isCancelled();
	}

	// POSTs the body to the url and returns the reply's bytes.
	public static byte[] post(String url, String contentType, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Timeouts are 15 seconds to connect and 25 seconds per read.
		conn.setConnectTimeout(15 * 1000);
		conn.setReadTimeout(25 * 1000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		try {
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Any status except 200, including other 2xx codes such as 201, is turned into an
			// IOException.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			int count;
			while ((count = in.read(buffer)) != -1) {
				reply.write(buffer, 0, count);
			}
			in.close();
			return reply.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
