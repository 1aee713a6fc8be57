/*
 * Supplies two identifiers: a random fallback id made once per instance, and a device id that is
 * filled in asynchronously. The constructor registers a service callback and starts a lookup, and
 * the lookup runs again each time the service reports it has started. The background step reads
 * the advertising id, and onPostExecute picks the value to store and adds a prefix that marks its
 * source. Each id has its own lock, and getDeviceId returns "" until the first lookup finishes.
 */
package com.valtenor.sdk;

import android.os.AsyncTask;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

class IdentityProvider {
    /**
     * Stays blank until the first getFallbackId call, then holds "bc:" plus a UUID for the life of
     * this instance.
     */
    private String fallbackId;
    /**
     * Each completed lookup overwrites this value, so it can change to a new random "bc:" id if
     * both real sources are blank again.
     */
    private String deviceId;
    private final Object fallbackIdLock = new Object();
    private final Object deviceIdLock = new Object();

    public final String getFallbackId() {
        synchronized (fallbackIdLock) {
            // The constructor sets this to "", so the blank check is what makes the first call
            // generate an id; later calls return the same string.
            if (BCAccountManagerHelper.isBlank(fallbackId)) {
                fallbackId = UUID.randomUUID().toString();
                fallbackId = "bc:" + fallbackId;
            }
            return fallbackId;
        }
    }

    public final String getDeviceId() {
        synchronized (deviceIdLock) {
            return deviceId;
        }
    }

    /**
     * Only onDidStartService acts: it fetches again, so ids that could not be read while the
     * service context was null get another chance.
     */
    private final IValteNorSDKServiceCallback callback = new IValteNorSDKServiceCallback() {
        @Override
        public final void onDidStartService() {
            BCLog.Log.d("BCIdentityProvider", "onDidStartService");

            fetchAdvertisingId();
        }


        @Override
        public final void onDidStopService() {
        }

        @Override
        public final void onDidFailWithError(BCError error) {

        }

        @Override
        public final void onDidEnterBackground() {

        }

        @Override
        public final void onDidEnterForeground() {

        }

        @Override
        public final void onDidEnterASite() {

        }

        @Override
        public final void onDidExitAllSites() {

        }

        @Override
        public final void onScanStart(String s, long start) {

        }

        @Override
        public final void onScanStop(String s, long end) {

        }

        @Override
        public final void onScanResult(String s) {

        }

    };

    public IdentityProvider() {
        fallbackId = "";
        deviceId = "";

        // The callback is registered under this class's name.
        ValteNorSDKService.registerValteNorSDKServiceCallback(this.getClass().getName(), callback);

        // If the service context is still null here, this first lookup ends with a random "bc:"
        // device id.
        fetchAdvertisingId();
    }

    private void fetchAdvertisingId() {
        new AsyncTask() {
            @Override
            protected final String doInBackground(Object... params) {
                // Starting from "" means an exception, a null context or limited ad tracking all
                // give a blank result, which onPostExecute replaces.
                String adId = "";

                try {
                    if (ValteNorSDKService.getServiceContext() != null) {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ValteNorSDKService.getServiceContext());
                        // When the user has limited ad tracking, the advertising id is left unread
                        // and stays "".
                        if (!adInfo.isLimitAdTrackingEnabled()) {
                            adId = adInfo.getId();
                        }
                    }
                } catch (IllegalStateException e) {
                    BCLog.Log.e("BCIdentityProvider", e.toString());
                } catch(GooglePlayServicesRepairableException e) {
                    BCLog.Log.e("BCIdentityProvider", e.toString());
                } catch(GooglePlayServicesNotAvailableException e) {
                    BCLog.Log.e("BCIdentityProvider", e.toString());
                } catch(IOException e) {
                    BCLog.Log.e("BCIdentityProvider", e.toString());
                }

                return adId;
            }

            // Prefer the advertising id, then the Android id, else a random UUID.
            @Override
            protected final void onPostExecute(Object result) {
                synchronized (deviceIdLock) {
                    // The cast holds because doInBackground always returns a String.
                    deviceId = (String)result;

                    if (BCAccountManagerHelper.isBlank(deviceId)) {
                        try {
                            if (ValteNorSDKService.getServiceContext() != null) {
                                deviceId = Settings.Secure.getString(ValteNorSDKService.getServiceContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                            }
                        } catch (Exception e) {
                            BCLog.Log.e("BCIdentityProvider", e.toString());
                        } finally {
                            // Because this runs in finally, a failed Android id read still falls
                            // back to a random id. The stored value ends as "gaid:…", "aid:…" or
                            // "bc:…".
                            if (BCAccountManagerHelper.isBlank(deviceId)) {
                                deviceId = "bc:" + UUID.randomUUID().toString();
                            } else {
                                deviceId = "aid:" + deviceId;
                            }
                        }
                    } else {
                        deviceId = "gaid:" + deviceId;
                    }
                }
            }
        }.execute(new Void[0]);
    }
}
