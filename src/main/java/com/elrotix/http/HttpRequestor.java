/*
 * Fetches a URL with GET and returns the whole body decoded as UTF-8, whatever charset the server
 * declares.
 */
package com.elrotix.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP GET. Any failure, an error status included, is thrown to the caller.
 */
public class HttpRequestor {

	public String doGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting, and each read, may take up to 5000 ms before a SocketTimeoutException ends
		// the call.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}
}
