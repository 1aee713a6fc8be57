/*
 * Client-side operations for one app, identified by id and team id. It reads the beacon and site
 * caches, and starts server requests to update the app, fetch beacons or sites, request an app
 * token and load insights. Each request method first stores the caller's callback in one shared
 * field, then starts an operation that reports to a single operation callback built in the
 * constructor. That callback dispatches on the operation type, refreshes the beacon or site cache
 * where relevant, and forwards the result to whichever callback was stored last. As a result,
 * overlapping requests on one instance all report to the most recent caller.
 */
package com.valtenor.sdk;

import android.os.Bundle;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BCAppApi {

    private static final String TAG = "BCApp";

    // App and team identifiers.
    
    protected String id;
    /**
     * The id forms the apps/ paths in updateApp and getAppToken and part of the insights path; it
     * must be set first, or the path will contain the text null.
     */
    public String getAppID() {
        return id;
    }
    public void setAppID(String value) {
        this.id = value;
    }

    /**
     * Used only in the teams/ path of the insights request.
     */
    protected String teamID;
    public String getTeamID() {
        return teamID;
    }
    public void setTeamID(String value) {
        this.teamID = value;
    }

    /**
     * Built once in the constructor and passed to every operation; it reads mAppCallback when a
     * result arrives, not when the request is made.
     */
    private OperationCallback mOperationCallback;
    /**
     * Overwritten by every request method; when it is null, results are not forwarded, although
     * the beacon and site caches are still refreshed.
     */
    protected BCAppCallback mAppCallback;

    // App insights fields.
    private Date mEndDate;
    /**
     * These three fields are set only by getAppInsightsForEndDate and are copied onto the insights
     * result when non-null; they persist across requests.
     */
    private BCInsights.BCInsightsPeriod mPeriod;
    private Long mDuration;

    // Constructor.

    public BCAppApi() {

        // The anonymous callback reads state through self, so it always sees the latest
        // mAppCallback and insight settings of this instance.
        final BCAppApi self = this;

        mOperationCallback = new OperationCallback() {

            @Override
            public void onOperationResult(BCOperation operation, Bundle bundle) {

                // Update results carry no payload, so only completion is reported.
                if (operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_UPDATE_APP) {
                    if (self.mAppCallback != null) {
                        self.mAppCallback.onDidUpdateApp();
                    }
                } else if (operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_APP_TOKEN) {
                    // The token is read from the bundle under a fixed key; if the key is missing,
                    // Bundle returns null and null is passed on.
                    String appToken = bundle.getString("ValteNorSDK_APP_TOKEN");
                    if (self.mAppCallback != null) {
                        self.mAppCallback.onDidGetAppToken(appToken);
                    }
                } else if (operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_BEACONS) {
                    List<BCBeacon> beacons = bundle.getParcelableArrayList("ValteNorSDK_BEACONS");
                    // The beacon cache is updated before the callback runs, with the received list
                    // passed straight through.
                    ServiceLocator.Holder.INSTANCE.getBeaconManager().cacheRangedBeacons(beacons, null, true);
                    if (self.mAppCallback != null) {
                        self.mAppCallback.onDidLoadBeacons(beacons);
                    }
                } else if (operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_SITES) {
                    List<BCSite> sites = bundle.getParcelableArrayList("ValteNorSDK_SITES");
                    // A failure while caching is logged, and the sites are still delivered to the
                    // callback.
                    try {
                        ServiceLocator.Holder.INSTANCE.getSiteManager().cacheSites(sites, true);
                    } catch (Exception e) {
                        BCLog.Log.e(TAG, e.toString());
                    }
                    if (self.mAppCallback != null) {
                        self.mAppCallback.onDidLoadSites(sites);
                    }
                } else if (operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_APP_INSIGHTS) {
                    BCAppInsights insights = bundle.getParcelable("ValteNorSDK_TEAM_INSIGHTS");
                    // The request settings replace the corresponding values on the returned
                    // insights, but only those that were set; a null mPeriod leaves the server's
                    // period untouched.
                    if (self.mEndDate != null) {
                        insights.setEndDate(self.mEndDate);
                    }
                    if (self.mPeriod != null) {
                        insights.setPeriod(self.mPeriod);
                    }
                    if (self.mDuration != null) {
                        insights.setDuration(self.mDuration);
                    }
                    if (self.mAppCallback != null) {
                        self.mAppCallback.onDidLoadAppInsights(insights);
                    }
                }
            }

            @Override
            public void onBundleReceived(Bundle bundle) {
                // Un-used.
            }

            @Override
            public void onOperationError(BCOperation operation, BCError error) {
                if (self.mAppCallback != null) {
                    self.mAppCallback.onDidFailWithError(error);
                }
            }
        };
    }

    /* Public methods. */

    /**
     * Gets the time cached beacons were retrieved at.
     */
    public Date getCachedBeaconsAt() {
        return ServiceLocator.Holder.INSTANCE.getBeaconManager().getLastCacheRefreshAt();
    }

    /**
     * Gets the cached beacons.
     */
    public List<BCBeacon> getCachedBeacons() {
        return ServiceLocator.Holder.INSTANCE.getBeaconManager().getAllBeacons();
    }

    /**
     * Determines whether the beacons cache has expired.
     */
    public boolean hasBeaconsCacheExpired() {
        return ServiceLocator.Holder.INSTANCE.getBeaconManager().isAllBeaconsCacheExpired();
    }

    /**
     * Gets the time cached sites were retrieved at.
     */
    public Date getCachedSitesAt() {
        return ServiceLocator.Holder.INSTANCE.getSiteManager().getLastCacheRefreshAt();
    }

    /**
     * Gets the cached sites.
     */
    public List<BCSite> getCachedSites() {
        // Unlike getCachedBeacons, the site list first passes through filterBySynced with true
        // before it is returned.
        return BCAccountManagerHelper.filterBySynced(
                    ServiceLocator.Holder.INSTANCE.getSiteManager().copyAllSites(),
                    true);
    }

    /**
     * Determines whether the sites cache has expired.
     */
    public boolean hasSitesCacheExpired() {
        return ServiceLocator.Holder.INSTANCE.getSiteManager().isCacheStale();
    }

    /**
     * Updates this app with the values of the given app.
     * 
     * @param callback
     *            To be performed once completed.
     */
    public void updateApp(BCApp app, BCAppCallback callback) {

        // Stored before the request starts so that the shared operation callback can reach it when
        // the result arrives.
        this.mAppCallback = callback;

        try {
            // The app is serialised by Gson as a BCApp and parsed into a JSONObject; if a
            // JSONException occurs it is only logged, and no callback is called.
            JSONObject json = new JSONObject(GsonProvider.getGson().toJson(app, BCApp.class));
            PutObjectsOperation request = new PutObjectsOperation();
            request.setOperationType(BCOperation.BCOperationType.BC_OPERATION_TYPE_UPDATE_APP);
            // The path uses this object's id, not the argument's, so the values of app are written
            // onto this app.
            request.setEndpoint("apps/" + this.id);
            request.json = json;
            request.execute(mOperationCallback);
        } catch (JSONException e) {
            BCLog.Log.e(TAG, e.toString());
        }
    }

    /**
     * Gets the beacons for the current app.
     * 
     * @param callback
     *            To be performed once completed.
     */
    public void getBeacons(boolean preferCached, BCAppCallback callback) {

        this.mAppCallback = callback;
        // When preferCached is set and the cache is still fresh, the callback fires synchronously
        // with the cached beacons and no request is sent.
        if (preferCached && !hasBeaconsCacheExpired()) {
            if (mAppCallback != null) {
                mAppCallback.onDidLoadBeacons(getCachedBeacons());
            }
        } else {
            BCBeaconOperation request = new BCBeaconOperation();
            request.setOperationType(BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_BEACONS);
            request.setEndpoint("beacons");
            // When the manager reports a latest modification time, only beacons modified after it
            // are requested, with the time sent as UTC text in modifiedAfter.
            Date lastModified = ServiceLocator.Holder.INSTANCE.getBeaconManager().getLatestModifiedBeaconAt();
            if (lastModified != null) {
                Map<String, String> queryParams = new HashMap<String, String>();
                queryParams.put("modifiedAfter", BCAccountManagerHelper.formatDateUtc(lastModified));
                request.urlParameters = queryParams;
            }
            // The GET_BEACONS branch of the operation callback then caches the returned beacons
            // and forwards them.
            request.execute(mOperationCallback, null);
        }
    }

    /**
     * Gets the sites for the current app.
     *
     * @param callback
     *            To be performed once completed.
     */
    public void getSites(boolean preferCached, BCAppCallback callback) {

        this.mAppCallback = callback;
        // Follows the same cache-first rule as getBeacons, but freshness comes from the site
        // manager's isCacheStale.
        if (preferCached && !hasSitesCacheExpired()) {
            if (mAppCallback != null) {
                mAppCallback.onDidLoadSites(getCachedSites());
            }
        } else {
            // Sites use the same operation class as beacons and are told apart only by operation
            // type and endpoint.
            BCBeaconOperation request = new BCBeaconOperation();
            request.setOperationType(BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_SITES);
            request.setEndpoint("sites");
            // Same incremental fetch as for beacons: only sites modified after the newest known
            // time are requested.
            Date lastModified = ServiceLocator.Holder.INSTANCE.getSiteManager().getLatestModifiedSitesAt();
            if (lastModified != null) {
                Map<String, String> queryParams = new HashMap<String, String>();
                queryParams.put("modifiedAfter", BCAccountManagerHelper.formatDateUtc(lastModified));
                request.urlParameters = queryParams;
            }
            request.execute(mOperationCallback, null);
        }
    }

    /**
     * Requests an access token for the current app. The result is delivered to the callback.
     */
    public void getAppToken(BCApp app, String appToken, BCAppCallback callback) {
        this.mAppCallback = callback;
        AppRequest request = new AppRequest();
        request.setOperationType(BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_APP_TOKEN);
        // The request goes to apps/<id>/requestapptoken, and the token comes back through the
        // GET_APP_TOKEN branch of the operation callback.
        request.setEndpoint("apps/" + this.id + "/requestapptoken");
        request.execute(mOperationCallback);
    }

    /**
     * Gets the insights for the current app up to the given end date.
     * 
     * @param callback
     *            To be performed once completed.
     */
    public void getAppInsightsForEndDate(Date endDate, BCInsights.BCInsightsPeriod period, long duration,
            BCAppCallback callback) {

        // The end date is sent as UTC text, the period as its integer code, and the offset from
        // DateFormatUtils.
        this.mAppCallback = callback;
        // Kept on the instance so the result handler can stamp these values onto the returned
        // insights.
        this.mEndDate = endDate;
        this.mPeriod = period;
        this.mDuration = duration;
        AppRequest request = new AppRequest();
        request.setOperationType(BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_APP_INSIGHTS);
        // The path needs both teamID and id, for example teams/T/apps/A/insights when teamID is T
        // and id is A.
        request.setEndpoint("teams/" + this.teamID + "/apps/" + this.id + "/insights");
        String endDateString = BCAccountManagerHelper.formatDateUtc(endDate);
        String periodString = String.valueOf(BCInsights.getPeriodAsInt(period));
        String durationString = String.valueOf(duration);
        String utcOffset = DateFormatUtils.getUtcOffset();
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("endDate", endDateString);
        queryParams.put("period", periodString);
        queryParams.put("duration", durationString);
        queryParams.put("offset", utcOffset);
        // Unlike the beacon and site requests, which set urlParameters, AppRequest takes its query
        // values through queryParams.
        request.queryParams = queryParams;
        request.execute(mOperationCallback);
    }

}
