/*
 * Writes the given bytes as a single POST with content type application/x-protobuf and returns the
 * whole reply body as bytes; both timeouts use TIMEOUT.
 */
package com.nordetix.moreapp.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts an encoded protocol-buffer message and returns the encoded reply.
 */
public class SendProtocolBuffer {

	/**
	 * Milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	public static byte[] httpSend(String url, byte[] body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-protobuf");
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			// Any status but 200 throws, so a caller never receives an error page's body as if it
			// were a message.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toByteArray();
		} finally {
			// Also runs when the status check throws.
			connection.disconnect();
		}
	}
}
