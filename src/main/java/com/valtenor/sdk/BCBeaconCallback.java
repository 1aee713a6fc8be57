package com.valtenor.sdk;

/**
 * Results of a beacon's requests to the API: its versions, its latest data, a refresh, a confirmed
 * version, an update, its insights, or an error.
 */
public interface BCBeaconCallback {

    void onDidFailWithError(BCError error);

    void onDidGetBeaconVersion(BCBeaconVersion version);

    void onDidGetLatestBeacon(BCBeacon beacon);

    void onDidGetLatestBeaconVersion(BCBeaconVersion latestVersion);

    void onDidRefreshBeacon();

    void onDidConfirmBeaconVersion();

    void onDidUpdateBeacon();

    void onDidLoadBeaconInsights(BCBeaconInsights insights);
}
