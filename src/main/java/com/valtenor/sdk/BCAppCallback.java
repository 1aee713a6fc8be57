package com.valtenor.sdk;

import java.util.List;

/**
 * Results of the app requests of BCApp: the app updated, its token, its beacons and sites, its
 * insights, or an error.
 */
public interface BCAppCallback {

    void onDidUpdateApp();

    void onDidGetAppToken(String appToken);

    void onDidLoadBeacons(List<BCBeacon> beacons);

    void onDidLoadSites(List<BCSite> sites);

    void onDidLoadAppInsights(BCAppInsights insights);

    void onDidFailWithError(BCError error);
}
