/*
 * Holds the API base URL and a map of request headers, each behind its own lock, and creates
 * ClientResource objects that carry a copy of those headers. Setting a token, alone or with
 * account credentials, fills the map with an encoded Authorization value and fixed API-version,
 * installation-ID and SDK-version headers. The installation ID is read once from the app's private
 * SharedPreferences, or generated and stored there, and then kept in memory.
 */
package com.valtenor.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class AuthStore {
	/**
	 * Separate locks let base-URL reads proceed while the headers are being rebuilt.
	 */
	private final Object sessionLock = new Object();
	private final Object baseUrlLock = new Object();
	private final Object headersLock = new Object();
	private String baseUrl;
	private Map<String, String> headers;
	private String installationId = null;

	private void syncCache(String token) {
		synchronized (sessionLock) {
		}
	}

	public final String getBaseUrl() {
		synchronized (baseUrlLock) {
			return baseUrl;
		}
	}

	public final void setBaseUrl(String baseUrl) {
		synchronized (baseUrlLock) {
			this.baseUrl = baseUrl;
		}
	}

	public final ClientResource createClientResource() {
		synchronized (headersLock) {
			ClientResource restClient = new ClientResource();
			// The map is copied, not shared. Later putAuthHeaders or clearHeaders calls leave the
			// headers of resources already created as they were, and before the first put the map is null.
			restClient.headers = headers == null ? null : new HashMap<String, String>(headers);

			return restClient;
		}
	}

	public final void setTokenAndHeaders(String token) {
		syncCache(token);
		putAuthHeaders(token);
	}

	public final void setCredentials(String token, String accountId, String accountSecret) {
		syncCache(token);
		putAuthHeaders(token + ":" + accountId + ":" + accountSecret);
	}

	public final void clearHeaders() {
		synchronized (headersLock) {
			if (headers != null) {
				headers.clear();
			}
		}
	}

	/**
	 * Encodes the string as Base64 without line breaks and puts it after the scheme word; for
	 * token t, id a and secret s, the input t:a:s gives dDphOnM=. Existing keys are overwritten
	 * and any other keys stay.
	 */
	private void putAuthHeaders(String user) {
		synchronized (headersLock) {
			if (headers == null) {
				headers = new HashMap<String, String>();
			}

			headers.put("Authorization", "ValteNor " + new String(Base64.encode(user.getBytes(), Base64.NO_WRAP)));
			headers.put("X-Api-Version", "2");
			headers.put("X-BC-InstallationID", getInstallationId());
			headers.put("X-BC-SDKVersion", "1.13.8");
		}
	}

	/**
	 * Only called under headersLock. On any exception the failure is logged and the cached value,
	 * possibly null, is returned; commit writes synchronously before returning.
	 */
	private String getInstallationId() {
		try {
			if (BCAccountManagerHelper.isBlank(installationId)) {
				Context serviceContext = ValteNorSDKService.getServiceContext();
				SharedPreferences sharedPreferences = serviceContext.getSharedPreferences(serviceContext.getPackageName(),
						Context.MODE_PRIVATE);
				installationId = sharedPreferences.getString("BC_CACHED_DATA_INSTALLATION_ID", null);

				if (BCAccountManagerHelper.isBlank(installationId)) {
					SharedPreferences.Editor editor = sharedPreferences.edit();

					installationId = UUID.randomUUID().toString();
					editor.putString("BC_CACHED_DATA_INSTALLATION_ID", installationId);
					editor.commit();
				}
			}
		} catch (Exception ex) {
			BCLog.Log.d("BCClientResourceManager", "getInstallationId fail: " + ex.toString());
		}

		return installationId;
	}
}
