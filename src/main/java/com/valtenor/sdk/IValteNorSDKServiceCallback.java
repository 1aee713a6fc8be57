package com.valtenor.sdk;

/**
 * What ValteNorSDKService reports to the components registered with it: start and stop, background
 * and foreground, sites entered and all exited, failures, and scan sessions and results.
 */
public interface IValteNorSDKServiceCallback {

    void onDidStartService();

    void onDidStopService();

    void onDidEnterBackground();

    void onDidEnterForeground();

    void onDidEnterASite();

    void onDidExitAllSites();

    void onDidFailWithError(BCError error);

    void onScanStart(String scanID, long timestamp);

    void onScanStop(String scanID, long timestamp);

    void onScanResult(String scanResult);
}
