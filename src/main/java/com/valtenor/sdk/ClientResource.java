/*
 * Performs one HTTPS request to a URL with a given set of headers and keeps the result in mutable
 * fields: response holds the status and message, and body holds the text of a successful reply.
 * execute sends a GET, while callers that need a different method use openConnection and
 * handleResponse directly. Both thrown and returned failures end up recorded in response rather
 * than propagating as exceptions.
 */
package com.valtenor.sdk;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

final class ClientResource {

	String url;
	String body;
	Map<String, String> headers;
	/**
	 * Until a request finishes, response holds status -1 with no message.
	 */
	ServerResponse response = new ServerResponse(-1, null);

	public ClientResource() {
	}

	public final void execute() {
		HttpsURLConnection urlConnection = null;

		try {
			BCLog.Log.d("BCClientResource", "GET " + url);
			urlConnection = openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setUseCaches(false);
			handleResponse(urlConnection);
		} catch (Exception e) {
			BCLog.Log.e("BCClientResource", "failed for " + url + " " + e.toString());
			response = new ServerResponse(-1, e.toString());
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	HttpsURLConnection openConnection() throws IOException {
		URL urlObj = new URL(url);
		HttpsURLConnection urlConnection = (HttpsURLConnection)urlObj.openConnection();

		// The 180000 ms connect timeout is three minutes. Content-Type is set first, so a
		// Content-Type entry in headers replaces it.
		urlConnection.setConnectTimeout(180000);
		urlConnection.setRequestProperty("Content-Type", "application/json");

		for (Map.Entry<String, String> header : headers.entrySet()) {
			urlConnection.setRequestProperty(header.getKey(), header.getValue());
		}

		return urlConnection;
	}

	void handleResponse(HttpsURLConnection urlConnection) {
		try {
			response = new ServerResponse(urlConnection.getResponseCode(), urlConnection.getResponseMessage());
			BCLog.Log.d("BCClientResource", "reponse code: " + response.statusCode + ", " + response.message + ": " + url);
			if (response.isSuccess()) {
				InputStream inputStream = urlConnection.getInputStream();
				body = readStream(inputStream);
			} else {
				// A 401 stops the SDK through ValteNorSDK.stopPurring before the status is logged;
				// body keeps its previous value for every non-success status.
				if (response.statusCode == 401) {
					Log.e("BCClientResource", "Error: Unauthorized request causes SDK stopped: " + url);
					ValteNorSDK.stopPurring();
				}
				BCLog.Log.d("BCClientResource", response.statusCode + " " + response.message + ": " + url);
			}
		} catch (Exception e) {
			BCLog.Log.e("BCClientResource", "failed for " + url + " " + e.toString());
			response = new ServerResponse(-1, e.toString());
		} finally {
			urlConnection.disconnect();
		}
	}

	/**
	 * Lines are appended with their line breaks dropped, so a multi-line reply comes back as a
	 * single line; read errors are rethrown as IllegalStateException.
	 */
	private static String readStream(InputStream inputStream) {
		StringBuffer buffer = new StringBuffer();
		BufferedReader reader = null;
		String line;
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream));
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
		} catch (Exception e) {
			BCLog.Log.e("BCClientResource", e.toString());
			throw new IllegalStateException(e);
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				BCLog.Log.e("BCClientResource", e.toString());
			}
		}
		return buffer.toString();
	}
}
