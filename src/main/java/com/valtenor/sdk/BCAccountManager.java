/*
 * Holds the SDK's account state: the logged-in person, the app token and its verification result,
 * and five lookup lists loaded from the server. Credential and app checks are sent as AppRequest
 * operations, and their callbacks write the results back into this object. A successful credential
 * check calls reloadLookupModels, which fires five independent requests. App verification is
 * cached in the service context's SharedPreferences for 24 hours, restored lazily on the first
 * check, and written back through saveAppVerificationStatus by BCAccountManagerHelper. If the
 * service is not running yet, verifyCredentials parks its callback until the service reports that
 * it has started.
 */
package com.valtenor.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.valtenor.sdk.BCOperation.BCOperationType;
import com.valtenor.sdk.ValteNorSDK.BCAppTokenVerificationStatus;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.valtenor.sdk.ValteNorSDK.BCAppTokenVerificationStatus.BC_APP_TOKEN_VERIFICATION_STATUS_INVALID;
import static com.valtenor.sdk.ValteNorSDK.BCAppTokenVerificationStatus.BC_APP_TOKEN_VERIFICATION_STATUS_NOT_PROVIDED;
import static com.valtenor.sdk.ValteNorSDK.BCAppTokenVerificationStatus.BC_APP_TOKEN_VERIFICATION_STATUS_NOT_VERIFIED;
import static com.valtenor.sdk.ValteNorSDK.BCAppTokenVerificationStatus.BC_APP_TOKEN_VERIFICATION_STATUS_VERIFIED;

public class BCAccountManager {
    protected static final String TAG = "BCAccountManager";

    /**
     * Set only by a successful credential check and cleared by logOff; isLoggedIn reads it as the
     * only login flag.
     */
    private BCPerson mLoggedInPerson;
    private String mUserName;
    private String mPassword;
    /**
     * Callback parked by verifyCredentials while the service context is missing. Only the latest
     * one is kept, so a second call before the service starts replaces the first callback.
     */
    private BCAccountManagerCallback mVerifyCredentialsCallback;
    private boolean mVerifyCredentialsPending;

    /**
     * Returns the instance held by ServiceLocator, so state set here is shared by every caller of
     * getInstance.
     */
    public static BCAccountManager getInstance() {
        return ServiceLocator.Holder.INSTANCE.getAccountManager();
    }

	public String getAppToken() {
		return mAppToken;
	}
	public void setAppToken(final String value) {
		mAppToken = value;
	}
	public String getUserName() {
		return mUserName;
	}
	public void setUserName(final String value) {
		mUserName = value;
	}
	public String getPassword() {
		return mPassword;
	}
	public void setPassword(final String value) {
		mPassword = value;
	}

    public BCPerson getLoggedInPerson() {
		return mLoggedInPerson;
	}
	private void setLoggedInPerson(final BCPerson value) {
		mLoggedInPerson = value;
	}
    public BCApp getVerifiedApp() {
		return mVerifiedApp;
	}
	private void setVerifiedApp(final BCApp value) {
		mVerifiedApp = value;
	}
    public BCAppTokenVerificationStatus getAppTokenStatus() {
        return mAppTokenStatus;
    }
    private void setAppTokenStatus(final BCAppTokenVerificationStatus value) {
        mAppTokenStatus = value;
    }

	/**
	 * The getters and setters for the lookup lists are synchronized and the fields are volatile,
	 * because the lists are replaced from operation callbacks while callers may read them. Each
	 * list stays null until its first load succeeds.
	 */
	public synchronized List<BCPlatformType> getPlatformTypes() {
		return mPlatformTypes;
	}
	private synchronized void setPlatformTypes(final List<BCPlatformType> value) {
		mPlatformTypes = value;
	}

    public synchronized List<BCBeaconLoudness> getBeaconLoudnesses() {
        return mBeaconLoudnesses;
    }
    private synchronized void setBeaconLoudnesses(final List<BCBeaconLoudness> value) {
        mBeaconLoudnesses = value;
    }
    public synchronized List<BCTargetSpeed> getTargetSpeeds() {
        return mTargetSpeeds;
    }
    private synchronized void setTargetSpeeds(final List<BCTargetSpeed> value) {
        mTargetSpeeds = value;
    }
    public synchronized List<BCSiteAccessType> getSiteAccessTypes() {
        return mSiteAccessTypes;
    }
    private synchronized void setSiteAccessTypes(final List<BCSiteAccessType> value) {
        mSiteAccessTypes = value;
    }
    public synchronized List<BCBeaconMode> getBeaconModes() {
        return mBeaconModes;
    }
    private synchronized void setBeaconModes(final List<BCBeaconMode> value) {
        mBeaconModes = value;
    }

    public boolean isLoggedIn() {
        return mLoggedInPerson != null;
    }

    /**
     * When the service context is not yet available, the request is deferred: the callback is
     * stored, the pending flag is set, and the service callback is registered so that
     * onDidStartService can run the check later. Otherwise the request is sent at once.
     */
    public void verifyCredentials(final BCAccountManagerCallback callback) {
        BCLog.Log.d(TAG, "verifyCredentials");
        if (ValteNorSDKService.getServiceContext() == null) {
            BCLog.Log.d(TAG, "waiting for valtenor sdk service to start");
            mVerifyCredentialsCallback = callback;
            mVerifyCredentialsPending = true;
            ValteNorSDKService.registerValteNorSDKServiceCallback(getClass().getName(), mValteNorSDKServiceCallback);
        } else {
            doOperationForVerifyingCredentials(callback);
        }
    }

    /**
     * Sends a request to apps/<token> only when no verification is cached or the cached one is
     * older than 24 hours. Otherwise nothing is sent and the callback is not called. The reply is
     * handled by BCAccountManagerHelper, which updates status, app and timestamp.
     */
    public void verifyAppWithToken(final String value, final BCAccountManagerCallback callback) {
        BCLog.Log.d(TAG, "verifyAppWithToken");
        // isAppVerificationStatusCached may restore the stored status from preferences as a side
        // effect, so it must run before the expiry check reads mAppVerifiedAt; if nothing is
        // cached, the || skips the expiry check.
        if (!isAppVerificationStatusCached() || isAppVerificationStatusExpired()) {
            final AppRequest operationVerifyApp = new AppRequest();
            operationVerifyApp.setOperationType(BCOperationType.BC_OPERATION_TYPE_VERIFY_APP_WITH_TOKEN);
            operationVerifyApp.setEndpoint("apps/" + value);
            operationVerifyApp.execute(new BCAccountManagerHelper(BCAccountManager.this, callback));
        }
    }

    /**
     * Clears only the session, meaning the logged-in person and the stored headers. The cached app
     * verification is left in place.
     */
    public void logOff(final BCAccountManagerCallback callback) {
        BCLog.Log.d(TAG, "logOff");

		// clear logged in user
        mLoggedInPerson = null;
		
		// clear cache
		ServiceLocator.Holder.INSTANCE.getConfiguration().clearHeaders();
		
        // notify via callback
        if (callback != null) {
            callback.onDidLogOff();
        }
    }

    /**
     * Starts five independent asynchronous requests. They may finish in any order, and a failure
     * in one leaves the others untouched.
     */
    public void reloadLookupModels() {
        loadPlatformTypes();
        loadBeaconLoudnesses();
        loadTargetSpeeds();
        loadSiteAccessTypes();
        loadBeaconModes();
    }

    /**
     * On success, replaces the platform type list with the bundle contents. On error the callback
     * does nothing, so the previous list (or null) stays. The four load methods below follow the
     * same pattern, each with its own endpoint and bundle key.
     */
    public void loadPlatformTypes() {
        final AppRequest operationPlatformTypes = new AppRequest();
        operationPlatformTypes.setOperationType(BCOperationType.BC_OPERATION_TYPE_GET_PLATFORM_TYPES);
        operationPlatformTypes.setEndpoint("platformtypes");

        final BCAccountManager accountManager = this;
        operationPlatformTypes.execute(new OperationCallback() {
            @Override
            public void onOperationResult(final BCOperation operation, final Bundle resultBundle) {
                // Bundle.getParcelableArrayList returns null when the key is absent, and in that
                // case the stored list becomes null.
                final ArrayList<BCPlatformType> response = resultBundle.getParcelableArrayList("ValteNorSDK_PLATFORM_TYPES");
                accountManager.setPlatformTypes(response);
            }

            @Override
            public void onOperationError(final BCOperation operation, final BCError error) {
            }

            @Override
            public void onBundleReceived(final Bundle resultBundle) {
            }

        });
    }
    public void loadBeaconLoudnesses() {
        final AppRequest operationBeaconLoudnesses = new AppRequest();
        operationBeaconLoudnesses.setOperationType(BCOperationType.BC_OPERATION_TYPE_GET_BEACON_LOUDNESSES);
        operationBeaconLoudnesses.setEndpoint("beaconloudnesses");

        final BCAccountManager accountManager = this;
        operationBeaconLoudnesses.execute(new OperationCallback() {
            @Override
            public void onOperationResult(final BCOperation operation, final Bundle resultBundle) {
                final ArrayList<BCBeaconLoudness> response = resultBundle.getParcelableArrayList("ValteNorSDK_BEACON_LOUDNESSES");
                accountManager.setBeaconLoudnesses(response);
            }

            @Override
            public void onOperationError(final BCOperation operation, final BCError error) {
            }

            @Override
            public void onBundleReceived(final Bundle resultBundle) {
            }
        });
    }
    public void loadTargetSpeeds() {
        final AppRequest operationTargetSpeeds = new AppRequest();
        operationTargetSpeeds.setOperationType(BCOperationType.BC_OPERATION_TYPE_GET_TARGET_SPEEDS);
        operationTargetSpeeds.setEndpoint("targetspeeds");

        final BCAccountManager accountManager = this;
        operationTargetSpeeds.execute(new OperationCallback() {
            @Override
            public void onOperationResult(final BCOperation operation, final Bundle resultBundle) {
                final ArrayList<BCTargetSpeed> response = resultBundle.getParcelableArrayList("ValteNorSDK_TARGET_SPEEDS");
                accountManager.setTargetSpeeds(response);
            }

            @Override
            public void onOperationError(final BCOperation operation, final BCError error) {
            }

            @Override
            public void onBundleReceived(final Bundle resultBundle) {
            }
        });
    }
    public void loadSiteAccessTypes() {
        final AppRequest operationSiteAccessTypes = new AppRequest();
        operationSiteAccessTypes.setOperationType(BCOperationType.BC_OPERATION_TYPE_GET_SITE_ACCESS_TYPES);
        operationSiteAccessTypes.setEndpoint("siteaccesstypes");

        final BCAccountManager accountManager = this;
        operationSiteAccessTypes.execute(new OperationCallback() {
            @Override
            public void onOperationResult(final BCOperation operation, final Bundle resultBundle) {
                final ArrayList<BCSiteAccessType> response = resultBundle.getParcelableArrayList("ValteNorSDK_SITE_ACCESS_TYPES");
                accountManager.setSiteAccessTypes(response);
            }

            @Override
            public void onOperationError(final BCOperation operation, final BCError error) {
            }

            @Override
            public void onBundleReceived(final Bundle resultBundle) {
            }
        });
    }
    public void loadBeaconModes() {
        final AppRequest operationBeaconModes = new AppRequest();
        operationBeaconModes.setOperationType(BCOperationType.BC_OPERATION_TYPE_GET_BEACON_MODES);
        operationBeaconModes.setEndpoint("beaconmodes");

        final BCAccountManager accountManager = this;
        operationBeaconModes.execute(new OperationCallback() {
            @Override
            public void onOperationResult(final BCOperation operation, final Bundle resultBundle) {
                final ArrayList<BCBeaconMode> response = resultBundle.getParcelableArrayList("ValteNorSDK_BEACON_MODES");
                accountManager.setBeaconModes(response);
            }

            @Override
            public void onOperationError(final BCOperation operation, final BCError error) {
            }

            @Override
            public void onBundleReceived(final Bundle resultBundle) {
            }
        });
    }

    /**
     * Requests beacons/<id> with the ad type sent as the version query parameter; for example,
     * adType 2 gives version=2. All three callbacks ignore the outcome.
     */
    public void loadBeaconWithBeaconID(final String beaconIdentifier, final int adType) {
        final AppRequest operationBeacon = new AppRequest();
        operationBeacon.setOperationType(BCOperationType.BC_OPERATION_TYPE_GET_SITE_ACCESS_TYPES);
        operationBeacon.setEndpoint("beacons/" + beaconIdentifier);
        final Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("version", String.valueOf(adType));
        operationBeacon.queryParams = queryParams;
        operationBeacon.execute(new OperationCallback() {
            @Override
            public void onOperationResult(final BCOperation operation, final Bundle resultBundle) {
            }

            @Override
            public void onOperationError(final BCOperation operation, final BCError error) {
            }

            @Override
            public void onBundleReceived(final Bundle resultBundle) {
            }
        });
    }

    /**
     * SharedPreferences keys for the persisted app verification: the encrypted app JSON, the
     * verification time in milliseconds, and the status as an integer code.
     */
    private static final String BC_CACHED_DATA_APP_VERIFIED_APP = "BC_CACHED_DATA_APP_VERIFIED_APP";
    private static final String BC_CACHED_DATA_APP_LAST_VERIFIED_AT = "BC_CACHED_DATA_APP_LAST_VERIFIED_AT";
    private static final String BC_CACHED_DATA_APP_VERIFICATION_STATUS = "BC_CACHED_DATA_APP_VERIFICATION_STATUS";
    /**
     * mAppVerifiedAt also serves as the cache-present flag: null means there is no usable
     * verification, and saveAppVerificationStatus writes nothing while it is null. These fields
     * are package-visible so that BCAccountManagerHelper can set them directly.
     */
    BCApp mVerifiedApp;
    BCAppTokenVerificationStatus mAppTokenStatus;
    Date mAppVerifiedAt;

    /**
     * 24 * 3,600,000 ms = 86,400,000 ms, which is one day. The product fits in an int before it is
     * widened to long.
     */
    private final static long BC_CACHE_APP_VERIFICATION_EXPIRE_INTERVAL = 24 * 3600000;

    public BCAccountManager() {
    }

    private String mAppToken;
    private volatile List<BCPlatformType> mPlatformTypes;
    private volatile List<BCBeaconLoudness> mBeaconLoudnesses;
    private volatile List<BCTargetSpeed> mTargetSpeeds;
    private volatile List<BCSiteAccessType> mSiteAccessTypes;
    private volatile List<BCBeaconMode> mBeaconModes;
    /**
     * Only onDidStartService acts: it runs a credential check that verifyCredentials deferred. All
     * other service events are ignored here.
     */
    private final IValteNorSDKServiceCallback mValteNorSDKServiceCallback = new IValteNorSDKServiceCallback() {
        @Override
        public void onDidEnterASite() {
        }
        @Override
        public void onDidExitAllSites() {
        }
        @Override
        public void onDidEnterBackground() {
        }
        @Override
        public void onDidEnterForeground() {
        }
        @Override
        public void onDidStopService() {
        }
        @Override
        public void onDidStartService() {
            BCLog.Log.d(TAG, "onDidStartService");
            // The pending state is cleared before the request is sent, so a repeated start event
            // does not send it twice.
            if (mVerifyCredentialsPending) {
                final BCAccountManagerCallback pendingCallback = mVerifyCredentialsCallback;
                mVerifyCredentialsPending = false;
                mVerifyCredentialsCallback = null;
                doOperationForVerifyingCredentials(pendingCallback);
            }
        }
        @Override
        public void onDidFailWithError(final BCError error) {
        }
        @Override
        public void onScanStart(final String uuid, final long nowTimestamp) {
        }
        @Override
        public void onScanStop(final String uuid, final long nowTimestamp) {
        }
        @Override
        public void onScanResult(final String bluetoothDeviceAddress) {
        }
    };

    /**
     * Returns true if a verification time is already in memory or can be restored from
     * preferences. Restore leaves mAppVerifiedAt null when the service context is missing, no
     * timestamp is stored, or the stored status code is unknown.
     */
    private boolean isAppVerificationStatusCached() {
        if (mAppVerifiedAt == null) {
            // check if there is cached data
            restoreAppVerificationStatus();
            if (mAppVerifiedAt == null) {
                // no cache
                return false;
            }
        }
        return true;
    }

    /**
     * Example: a verification made 25 hours ago gives 90,000,000 ms elapsed, which is above
     * 86,400,000, so it is expired. Exactly 24 hours is not yet expired, because the test is
     * strictly greater.
     */
    private boolean isAppVerificationStatusExpired() {
        return mAppVerifiedAt == null || System.currentTimeMillis() - mAppVerifiedAt.getTime() > BC_CACHE_APP_VERIFICATION_EXPIRE_INTERVAL;
    }

    /**
     * Persists status, app and timestamp only when mAppVerifiedAt is set, so callers must set it
     * first. Status codes are 0 not provided, 1 not verified, 2 verified and 3 invalid; any other
     * value is stored as -1, which restore treats as no cache.
     */
    final void saveAppVerificationStatus(final BCAppTokenVerificationStatus status, final BCApp app) {
        if (mAppVerifiedAt == null) {
            // no cache
            return;
        }
        final Context serviceContext = ValteNorSDKService.getServiceContext();
        if (serviceContext == null) {
            BCLog.Log.d(TAG, "saveAppVerificationStatus - service is null");
            return;
        }
        // The preferences file is named after the package, and clear and restore use the same
        // file.
        final SharedPreferences pref = serviceContext.getSharedPreferences(serviceContext.getPackageName(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();

        final String appJSON = GsonProvider.getGson().toJson(app, BCApp.class);
        if (appJSON != null) {
            final String appJSONEnc = BCAccountManagerHelper.encryptString(appJSON);
            editor.putString(BC_CACHED_DATA_APP_VERIFIED_APP, appJSONEnc);
            editor.putLong(BC_CACHED_DATA_APP_LAST_VERIFIED_AT, mAppVerifiedAt.getTime());
            if (status == BC_APP_TOKEN_VERIFICATION_STATUS_NOT_PROVIDED)
                editor.putInt(BC_CACHED_DATA_APP_VERIFICATION_STATUS, 0);
            else if (status == BC_APP_TOKEN_VERIFICATION_STATUS_NOT_VERIFIED)
                editor.putInt(BC_CACHED_DATA_APP_VERIFICATION_STATUS, 1);
            else if (status == BC_APP_TOKEN_VERIFICATION_STATUS_VERIFIED)
                editor.putInt(BC_CACHED_DATA_APP_VERIFICATION_STATUS, 2);
            else if (status == BC_APP_TOKEN_VERIFICATION_STATUS_INVALID)
                editor.putInt(BC_CACHED_DATA_APP_VERIFICATION_STATUS, 3);
            else
                editor.putInt(BC_CACHED_DATA_APP_VERIFICATION_STATUS, -1);
        }
        // commit writes synchronously and runs even when nothing was put into the editor.
        editor.commit();
        BCLog.Log.d(TAG, "saveAppVerificationStatus - saved");
    }

    /**
     * Resetting the timestamp makes the next check treat the cache as absent. The stored keys are
     * removed only when the service context is available.
     */
    public void clearAppVerificationStatus() {
        mAppVerifiedAt = null;

        final Context serviceContext = ValteNorSDKService.getServiceContext();
        if (serviceContext == null) {
            BCLog.Log.d(TAG, "clearAppVerificationStatus - service is null");
            return;
        }
        final SharedPreferences pref = serviceContext.getSharedPreferences(serviceContext.getPackageName(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.remove(BC_CACHED_DATA_APP_VERIFIED_APP);
        editor.remove(BC_CACHED_DATA_APP_LAST_VERIFIED_AT);
        editor.remove(BC_CACHED_DATA_APP_VERIFICATION_STATUS);
        editor.commit();
        BCLog.Log.d(TAG, "clearAppVerificationStatus - cleared");
    }

    /**
     * Rebuilds the cached verification from preferences, and a stored time of 0 means nothing was
     * saved. Decryption or parse failures are logged and the app is left as it was, but the time
     * and status are still restored.
     */
    private void restoreAppVerificationStatus() {
        final Context serviceContext = ValteNorSDKService.getServiceContext();
        if (serviceContext == null) {
            BCLog.Log.d(TAG, "restoreAppVerificationStatus-service is null");
            return;
        }
        final SharedPreferences pref = serviceContext.getSharedPreferences(serviceContext.getPackageName(), Context.MODE_PRIVATE);
        final long verifiedTimestamp = pref.getLong(BC_CACHED_DATA_APP_LAST_VERIFIED_AT, 0);
        if (verifiedTimestamp == 0) {
            BCLog.Log.d(TAG, "restoreAppVerificationStatus - no data restored");
            return;
        }
        mAppVerifiedAt = new Date(verifiedTimestamp);

        final String appJSONEnc = pref.getString(BC_CACHED_DATA_APP_VERIFIED_APP, null);
        try {
            final String appJSONDec = BCAccountManagerHelper.decryptString(appJSONEnc);
            final JsonParser parser = new JsonParser();
            final JsonElement appObj = parser.parse(appJSONDec);
            setVerifiedApp(GsonProvider.getGson().fromJson(appObj, BCApp.class));
        }catch (Exception e){
            BCLog.Log.d(TAG,"restore bcapp fail." + e.toString());
        }
        // The codes must match saveAppVerificationStatus. -1 (the default when no status is
        // stored) or any unknown code discards the restored time, so the cache counts as absent.
        final int status = (int) pref.getInt(BC_CACHED_DATA_APP_VERIFICATION_STATUS, -1);
        switch (status) {
            case 0:
                setAppTokenStatus(BC_APP_TOKEN_VERIFICATION_STATUS_NOT_PROVIDED);
                break;
            case 1:
                setAppTokenStatus(BC_APP_TOKEN_VERIFICATION_STATUS_NOT_VERIFIED);
                break;
            case 2:
                setAppTokenStatus(BC_APP_TOKEN_VERIFICATION_STATUS_VERIFIED);
                break;
            case 3:
                setAppTokenStatus(BC_APP_TOKEN_VERIFICATION_STATUS_INVALID);
                break;
            default:
                mAppVerifiedAt = null;
                BCLog.Log.d(TAG, "restoreAppVerificationStatus - BC_APP_VERIFICATION_STATUS is invalid.");
                break;
        }
        BCLog.Log.d(TAG, "restoreAppVerificationStatus - done");
    }

    /**
     * Sends the credential check. On success it stores the person, starts the lookup reloads, then
     * notifies. On failure it only logs and notifies, and the previously logged-in person is kept.
     */
    private void doOperationForVerifyingCredentials(final BCAccountManagerCallback callback) {
        final AppRequest operationVerifyUser = new AppRequest();
        operationVerifyUser.setOperationType(BCOperationType.BC_OPERATION_TYPE_VERIFY_CREDENTIALS);
        operationVerifyUser.setEndpoint("account/verifycredentials");

        operationVerifyUser.execute(new OperationCallback() {
            // The person is stored before reloadLookupModels and the callback run, so isLoggedIn
            // is already true when the caller is notified.
            @Override
            public void onOperationResult(final BCOperation operation, final Bundle resultBundle) {
                // get data
                final BCPerson response = resultBundle.getParcelable("ValteNorSDK_PERSON");

                // logged in user
                mLoggedInPerson = response;

                // load lookup models
                reloadLookupModels();

                // notify via callback
                if (callback != null) {
                    callback.onDidLogInPerson(response);
                }
            }

            @Override
            public void onOperationError(final BCOperation operation, final BCError error) {
                BCLog.Log.d(TAG, "Response operation failed with error " + error.toString() + ".");

                // notify via callback
                if (callback != null) {
                    callback.onDidFailWithError(error);
                }
            }

            @Override
            public void onBundleReceived(final Bundle resultBundle) {
            }
        });
    }
}
