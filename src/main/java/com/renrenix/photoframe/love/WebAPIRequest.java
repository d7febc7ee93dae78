/*
 * Fetches a URL with a blocking GET on the calling thread and returns the body as UTF-8 text, read
 * line by line with a newline after every line, the last included. Any exception, such as the one
 * getInputStream throws on an error status, yields null.
 */
package com.renrenix.photoframe.love;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebAPIRequest {

	/**
	 * @return the response body, or null when the request fails
	 */
	public String performGet(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				body.append(line).append('\n');
			}
			reader.close();
			return body.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				// finally runs on both the return and the null path, so the connection is released
				// either way.
				connection.disconnect();
			}
		}
	}
}
