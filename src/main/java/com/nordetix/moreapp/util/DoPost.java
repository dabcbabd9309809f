/*
 * Sends one JSON POST over HttpURLConnection and reads the whole reply body back as a UTF-8
 * string; connecting and reading each time out after 15 seconds.
 */
package com.nordetix.moreapp.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DoPost {

	/**
	 * Posts the JSON body to the url and returns the reply as text.
	 */
	public static String doPost(String url, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Only status 200 counts as success; any other code, including other 2xx codes,
			// becomes an IOException that names the code and the url.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				result.write(buffer, 0, n);
			}
			in.close();
			return result.toString("UTF-8");
		} finally {
			// Runs on every path, including the thrown IOException, so the connection is always
			// released.
			connection.disconnect();
		}
	}
}
