package com.valtenor.sdk;

import java.util.Date;
import java.util.List;

/**
 * What zone monitoring tells the app: sites and zones entered, re-entered, exited and dwelt in,
 * the beacons ranged in a zone, and monitoring suspended and resumed in a site.
 */
public interface BCZoneMonitorCallback {

    void didEnterSite(BCSite site);

    void didExitSite(BCSite site);

    void didEnterZone(BCZone zone);

    void didReenterZone(BCZone zone);

    void didExitZone(BCZone zone);

    void didDwellInZone(BCZone zone, Integer dwellTime);

    void didRangeBeacons(List<BCBeacon> beacons, BCZone zone);

    void willSuspendMonitoringInSite(BCSite site, Date resumeAt);

    void willResumeMonitoringInSite(BCSite site);
}
