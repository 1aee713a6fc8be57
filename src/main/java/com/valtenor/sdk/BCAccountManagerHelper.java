/*
 * Static utilities for the SDK, plus the operation callback that records the result of an
 * app-token check. The static part covers network detection, staleness tests, dB-to-amplitude
 * conversion, predicate filtering, UTC formatting, version comparison, beacon key formatting,
 * ad-type decoding, sorting, and AES string encryption with Base64 for the cached app data. An
 * instance wraps a BCAccountManager and an optional caller callback. On success or failure it
 * writes status, app and timestamp into the manager's fields, asks the manager to persist them,
 * and then notifies the callback.
 */
package com.valtenor.sdk;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;

import com.valtenor.sdk.BCBeacon.BCProximity;
import com.valtenor.sdk.BCBeaconUpdates.BCBeaconAdType;
import com.valtenor.sdk.BCSite.BCSiteState;
import com.valtenor.sdk.ValteNorSDK.BCAppTokenVerificationStatus;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

class BCAccountManagerHelper implements OperationCallback {
	private BCAccountManager accountManager;
	private final BCAccountManagerCallback callback;

	BCAccountManagerHelper(BCAccountManager manager, BCAccountManagerCallback callback) {
		accountManager = manager;
		this.callback = callback;
	}

	/**
	 * True only when an active network exists and is Wi-Fi or mobile. Any other network type, no
	 * active network, or a null context gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Stale when null or older than 1800 seconds. Elapsed milliseconds are divided by 1000 with
	 * integer division, so 1800.9 s counts as 1800 and is not stale, while 31 minutes (1860 s) is
	 * stale.
	 */
	public static boolean isDateStale(Date d) {
		return d == null || (new Date().getTime() - d.getTime()) / 1000 > 30 * 60;
	}

	public static boolean isBlank(String value) {
		return null == value || value.trim().length() == 0;
	}

	/**
	 * Computes 10^((mDB - mRefMDB) / -20). Example: mDB -80 and mRefMDB -60 give (-20)/-20 = 1, so
	 * the result is 10.0; equal values give 1.0.
	 */
	public static double dbToAmplitudeRatio(int mDB, int mRefMDB) {
		return Math.pow(10, ((float) mDB - (float) mRefMDB) / (-20));
	}

	/**
	 * Returns a new list of the items for which the predicate holds, in input order, and leaves
	 * the input unchanged. A null list throws NullPointerException in the for-each loop.
	 */
	public static <T> List<T> filterByPredicate(List<T> arr, BCPredicate<T> predicate) {
		List<T> out = new ArrayList<T>();
		for (T item : arr) {
			if (predicate.apply(item)) {
				out.add(item);
			}
		}
		return out;
	}

	/**
	 * A new formatter is made on each call because SimpleDateFormat is not thread-safe. Example:
	 * the epoch gives 1970-01-01T00:00:00Z.
	 */
	public static String formatDateUtc(Date date) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df.format(date);
	}

	/**
	 * Encrypts the default-charset bytes of str with AES and returns Base64 text. Returns null for
	 * null or blank input, or when one of the caught exceptions occurs during encryption.
	 * decryptString reverses it with the same key and flags.
	 */
	public static String encryptString(String str) {
		String cipheredStr = null;

		if (!BCAccountManagerHelper.isBlank(str)) {
			final String PRIVATE_KEY = "REPLACE_WITH_KEY";
			Cipher cipher = null;
			try {
				cipher = Cipher.getInstance("AES");
			} catch (NoSuchAlgorithmException e) {
				BCLog.Log.e("SecurityUtils", e.toString());
			} catch (NoSuchPaddingException e) {
				BCLog.Log.e("SecurityUtils", e.toString());
			}

			try {
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PRIVATE_KEY.getBytes(), "AES"));
			} catch (InvalidKeyException e) {
				BCLog.Log.e("SecurityUtils", e.toString());
			}

			byte[] encryptedCachedJSON = null;
			try {
				encryptedCachedJSON = cipher.doFinal(str.getBytes());
				// Base64.DEFAULT inserts line breaks, and decryptString decodes with the same
				// flag.
				cipheredStr = Base64.encodeToString(encryptedCachedJSON, Base64.DEFAULT);
			} catch (IllegalBlockSizeException e) {
				BCLog.Log.e("SecurityUtils", e.toString());
			} catch (BadPaddingException e) {
				BCLog.Log.e("SecurityUtils", e.toString());
			}
		}
		return cipheredStr;
	}

	public static List<BCBeacon> filterByProximity(List<BCBeacon> arr, BCProximity proximity) {
		BeaconProximityPredicate predicate = new BeaconProximityPredicate(proximity);
		return BCAccountManagerHelper.filterByPredicate(arr, predicate);
	}

	public static List<BCSiteActivityMonitor> filterBySiteState(List<BCSiteActivityMonitor> arr, BCSiteState state) {
		SiteStatePredicate predicate = new SiteStatePredicate(state);
		return BCAccountManagerHelper.filterByPredicate(arr, predicate);
	}

	public static int compareVersions(String version1, String version2) {
		String regexpStr = "\\.";
		// copied into growable lists so the shorter version can be padded
		List<String> v1List = new ArrayList<String>(Arrays.asList(version1.split(regexpStr)));
		List<String> v2List = new ArrayList<String>(Arrays.asList(version2.split(regexpStr)));

		if (v1List.size() < v2List.size()) {
			while (v1List.size() != v2List.size()) {
				v1List.add("0");
			}
		} else if (v1List.size() > v2List.size()) {
			while (v1List.size() != v2List.size()) {
				v2List.add("0");
			}
		}

		for (int i = 0; i < v1List.size(); ++i) {
			int v1Segment = Integer.parseInt(v1List.get(i));
			int v2Segment = Integer.parseInt(v2List.get(i));
			if (v1Segment != v2Segment) {
				if (v1Segment > v2Segment) {
					return 1;
				} else if (v1Segment < v2Segment) {
					return -1;
				}
			}
		}
		return 0;
	}

	public static List<BCBeacon> filterBeaconsBySiteId(List<BCBeacon> beacons, String siteId) {
		BeaconSiteIdPredicate predicate = new BeaconSiteIdPredicate(siteId);
		return BCAccountManagerHelper.filterByPredicate(beacons, predicate);
	}

	public static List<BCSite> filterSitesNearLocation(List<BCSite> arr, Location location, double distance) {
		SiteRadiusPredicate predicate = new SiteRadiusPredicate(location, distance);
		return BCAccountManagerHelper.filterByPredicate(arr, predicate);
	}
	
	/**
	 * Decodes the Base64 text, then decrypts it with AES. Returns null for blank input or when one
	 * of the caught exceptions occurs. The bytes become a String in the default charset, matching
	 * encryptString.
	 */
	public static String decryptString(final String data) {
        String cipherStr = null;

        if (!isBlank(data)) {
            final String PRIVATE_KEY = "REPLACE_WITH_KEY";
            Cipher cipher = null;
            try {
                cipher = Cipher.getInstance("AES");
            } catch (final NoSuchAlgorithmException e) {
                BCLog.Log.e("SecurityUtils", e.toString());
            } catch (final NoSuchPaddingException e) {
                BCLog.Log.e("SecurityUtils", e.toString());
            }

            try {
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PRIVATE_KEY.getBytes(), "AES"));
            } catch (final InvalidKeyException e) {
                BCLog.Log.e("SecurityUtils", e.toString());
            }

            byte[] encryptedCachedJSON = null;
            try {
                encryptedCachedJSON = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
                cipherStr = new String(encryptedCachedJSON);
            } catch (final IllegalBlockSizeException e) {
                BCLog.Log.e("SecurityUtils", e.toString());
            } catch (final BadPaddingException e) {
                BCLog.Log.e("SecurityUtils", e.toString());
            }
        }
        return cipherStr;
	}

	/**
	 * Builds uuid, uuid:major, or uuid:major:minor. A positive minor always gives three parts;
	 * otherwise a positive major gives two. Example: major 5 and minor 0 give uuid:5. A blank uuid
	 * yields null.
	 */
	public static String formatBeaconKey(String uuid, Integer major, Integer minor) {
		if (isBlank(uuid)) {
			return null;
		} else {
			if (minor == null || minor <= 0) {
				if (major == null || major <= 0) {
					return uuid + "";
				} else {
					return uuid + ":" + major;
				}
			} else {
				return uuid + ":" + major + ":" + minor;
			}
		}
	}

	public static List<BCLocalNotification> filterNotificationsBySiteAndDate(List<BCLocalNotification> notifications, BCSite site, Date date) {
		NotificationSitePredicate predicate = new NotificationSitePredicate(site, date);
		return BCAccountManagerHelper.filterByPredicate(notifications, predicate);
	}

	public static List<BCTeam> filterTeamsByOwnerName(List<BCTeam> teams, String ownerName) {
		TeamOwnerPredicate predicate = new TeamOwnerPredicate(ownerName);
		return BCAccountManagerHelper.filterByPredicate(teams, predicate);
	}

	public static <T> List<T> filterBySynced(List<T> arr, boolean synced) {
		SyncedStatePredicate predicate = new SyncedStatePredicate(synced);
		return BCAccountManagerHelper.filterByPredicate(arr, predicate);
	}

	public static <T> List<T> filterByTeamId(List<T> arr, String teamId) {
		TeamIdPredicate predicate = new TeamIdPredicate(teamId);
		return BCAccountManagerHelper.filterByPredicate(arr, predicate);
	}

	/**
	 * Codes 1 to 8 map to fixed ad types. 0 and every other value give BC_BEACON_AD_TYPE_UNKNOWN,
	 * so the result is never null.
	 */
	public static BCBeaconAdType beaconAdTypeFromCode(int code) {
		BCBeaconAdType type = null;
		if (code == 0) {
			type = BCBeaconAdType.BC_BEACON_AD_TYPE_UNKNOWN;
		} else if (code == 1) {
			type = BCBeaconAdType.BC_BEACON_AD_TYPE_SPHYNX_1;
		} else if (code == 2) {
			type = BCBeaconAdType.BC_BEACON_AD_TYPE_IBEACON_2;
		} else if (code == 3) {
			type = BCBeaconAdType.BC_BEACON_AD_TYPE_IBEACON_3;
		} else if (code == 4) {
			type = BCBeaconAdType.BC_BEACON_AD_TYPE_SECURE_1;
		} else if (code == 5) {
			type = BCBeaconAdType.BC_BEACON_AD_TYPE_IBEACON_4;
		} else if (code == 6) {
			type = BCBeaconAdType.BC_BEACON_AD_TYPE_SECURE_2;
		} else if (code == 7) {
			type = BCBeaconAdType.BC_BEACON_AD_TYPE_DATA_1;
		} else if (code == 8) {
			type = BCBeaconAdType.BC_BEACON_AD_TYPE_DATA_2;
		} else {
			type = BCBeaconAdType.BC_BEACON_AD_TYPE_UNKNOWN;
		}
		return type;
	}

	/**
	 * Sorts the given list in place and returns the same list object; sortTeams below does the
	 * same.
	 */
	public static List<BCBeacon> sortBeacons(List<BCBeacon> arr, boolean synced) {
		Collections.sort(arr, new BeaconAccuracyComparator(true));
		return arr;
	}

	public static List<BCTeam> sortTeams(List<BCTeam> teams, boolean isOwner) {
		Collections.sort(teams, new TeamNameComparator(true));
		return teams;
	}

	/**
	 * Marks the token verified and sets the time to now before calling saveAppVerificationStatus,
	 * which writes nothing while the time is null. The app is read from the bundle and may be null
	 * if the key is absent.
	 */
	@Override
	public final void onOperationResult(BCOperation operation, Bundle bundle) {
		BCLog.Log.d("BCAccountManager", "Operation succeeded for " + operation.getOperationName() + ".");
		BCApp app = bundle.getParcelable("ValteNorSDK_APP");
		accountManager.mAppVerifiedAt = new Date();
		accountManager.mVerifiedApp = app;
		accountManager.mAppTokenStatus = BCAppTokenVerificationStatus.BC_APP_TOKEN_VERIFICATION_STATUS_VERIFIED;
		accountManager.saveAppVerificationStatus(accountManager.getAppTokenStatus(), accountManager.getVerifiedApp());
		if (callback != null) {
			callback.onDidVerifyApp(accountManager.getVerifiedApp());
		}

	}

	@Override
	public final void onBundleReceived(Bundle bundle) {
	}

	/**
	 * A 401 marks the token invalid and clears the time, so the save call writes nothing and the
	 * next verifyAppWithToken sends again. Any other error marks the token not verified but keeps
	 * the time. When an earlier time exists, that status is saved with it, and the cached result
	 * still stops new checks until it expires.
	 */
	@Override
	public final void onOperationError(BCOperation operation, BCError error) {
		BCLog.Log.d("BCAccountManager", "Operation failed with error " + error.toString() + ".");
		if (error.getStatusCode() == 401) {
			accountManager.mAppTokenStatus = BCAppTokenVerificationStatus.BC_APP_TOKEN_VERIFICATION_STATUS_INVALID;
			accountManager.mAppVerifiedAt = null;
		} else {
			accountManager.mAppTokenStatus = BCAppTokenVerificationStatus.BC_APP_TOKEN_VERIFICATION_STATUS_NOT_VERIFIED;
		}

		accountManager.saveAppVerificationStatus(accountManager.getAppTokenStatus(), accountManager.getVerifiedApp());
		if (callback != null) {
			callback.onDidFailWithError(error);
		}

	}
}
